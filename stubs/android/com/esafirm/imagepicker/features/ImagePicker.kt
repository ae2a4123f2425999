// Stand-in for com.esafirm.imagepicker:imagepicker's features.ImagePicker (not served here): picks
// one image through the system picker (ACTION_GET_CONTENT) and copies it into the cache dir.
package com.esafirm.imagepicker.features

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.webkit.MimeTypeMap
import androidx.fragment.app.Fragment
import com.esafirm.imagepicker.model.Image
import java.io.File
import java.io.IOException

/**
 * The builder create() returns. The system picker returns a single image, so the options of the
 * library's own picker screen (folders, titles, colours, camera, video, theme, log) are accepted
 * and have no effect.
 */
@Suppress("UNUSED_PARAMETER")
class ImagePicker private constructor(
    private val activity: Activity?,
    private val fragment: Fragment?
) {

    fun folderMode(folderMode: Boolean): ImagePicker = this

    fun toolbarFolderTitle(title: String): ImagePicker = this

    fun toolbarImageTitle(title: String): ImagePicker = this

    fun toolbarArrowColor(color: Int): ImagePicker = this

    fun includeVideo(includeVideo: Boolean): ImagePicker = this

    fun single(): ImagePicker = this

    fun limit(limit: Int): ImagePicker = this

    fun showCamera(showCamera: Boolean): ImagePicker = this

    fun theme(theme: Int): ImagePicker = this

    fun enableLog(enableLog: Boolean): ImagePicker = this

    /** Opens the system image picker; the result comes back with [REQUEST_CODE]. */
    fun start() {
        val intent = Intent(Intent.ACTION_GET_CONTENT)
            .setType("image/*")
            .addCategory(Intent.CATEGORY_OPENABLE)
        if (fragment != null) {
            // The result reaches the fragment's onActivityResult, where the callers handle it.
            @Suppress("DEPRECATION")
            fragment.startActivityForResult(intent, REQUEST_CODE)
        } else {
            activity!!.startActivityForResult(intent, REQUEST_CODE)
        }
    }

    companion object {
        const val REQUEST_CODE = 553

        // getFirstImageOrNull gets only the result Intent: the copy goes to the cache dir of the
        // application that called create() last.
        private var appContext: Context? = null

        @JvmStatic
        fun create(activity: Activity): ImagePicker {
            appContext = activity.applicationContext
            return ImagePicker(activity, null)
        }

        @JvmStatic
        fun create(fragment: Fragment): ImagePicker {
            appContext = fragment.requireContext().applicationContext
            return ImagePicker(null, fragment)
        }

        @JvmStatic
        fun shouldHandle(requestCode: Int, resultCode: Int, data: Intent?): Boolean =
            requestCode == REQUEST_CODE && resultCode == Activity.RESULT_OK && data != null

        /**
         * Copies the picked content into the cache dir. The Image's path is "" when the result
         * holds no content or the content cannot be read.
         */
        @JvmStatic
        fun getFirstImageOrNull(data: Intent?): Image {
            val uri = data?.data ?: return Image("")
            val context = checkNotNull(appContext) { "ImagePicker.create() was not called" }
            val resolver = context.contentResolver
            // The type only names the copy's extension, so a provider that cannot tell it is no fault.
            val type = try {
                resolver.getType(uri)
            } catch (e: RuntimeException) {
                null
            }
            val extension = type?.let { MimeTypeMap.getSingleton().getExtensionFromMimeType(it) }
            val file = File.createTempFile("picked_", extension?.let { ".$it" }, context.cacheDir)
            return try {
                val input = resolver.openInputStream(uri) ?: throw IOException("no content at $uri")
                input.use { source -> file.outputStream().use { source.copyTo(it) } }
                Image(file.absolutePath)
            } catch (e: IOException) {
                file.delete()
                Image("")
            }
        }
    }
}
