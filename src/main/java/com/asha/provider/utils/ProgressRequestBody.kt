/*
 * Streams the file into the request and reports upload progress. Every callback is posted through
 * a Handler on the main looper, because writeTo runs on whichever thread OkHttp uses to write the
 * request.
 */
package com.asha.provider.utils

import android.os.Handler
import android.os.Looper
import okhttp3.MediaType
import okhttp3.RequestBody
import okio.BufferedSink
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.net.URLConnection

/**
 * Uploads file, telling listener on the main thread how much has been sent.
 */
class ProgressRequestBody(private val file: File, private val listener: UploadCallbacks) : RequestBody() {

    interface UploadCallbacks {
        fun onProgressUpdate(percentage: Int)
        fun onError()
        fun onFinish()
    }

    private val handler = Handler(Looper.getMainLooper())

    override fun contentType(): MediaType? =
        MediaType.parse(URLConnection.guessContentTypeFromName(file.name) ?: "image/*")

    override fun contentLength(): Long = file.length()

    override fun writeTo(sink: BufferedSink) {
        val total = file.length()
        val buffer = ByteArray(2048)
        var uploaded = 0L
        try {
            FileInputStream(file).use { input ->
                var read = input.read(buffer)
                while (read != -1) {
                    sink.write(buffer, 0, read)
                    uploaded += read
                    // Multiplying before dividing keeps integer precision: 2048 of 5000 bytes
                    // gives 204800 / 5000 = 40.
                    val percentage = if (total == 0L) 100 else (100 * uploaded / total).toInt()
                    handler.post { listener.onProgressUpdate(percentage) }
                    read = input.read(buffer)
                }
            }
        } catch (e: IOException) {
            handler.post { listener.onError() }
            // Rethrown after the error callback, so OkHttp still fails the call.
            throw e
        }
        handler.post { listener.onFinish() }
    }
}
