package com.asha.provider

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.asha.provider.network.RetroWeb
import com.asha.stub.StubServer
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.time.Duration

/**
 * Starts the app as a device would, on Robolectric (the host), against the stub server: the
 * launcher activity, then each screen it starts, until one stays; prints that screen's views and
 * saves a screenshot. Run: mvn -q test -Dtest=LaunchApp (the name matches no test pattern, so
 * `mvn test` skips it).
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class LaunchApp {
    @Test
    fun launch() {
        val server = StubServer().start()
        RetroWeb.endpoint = server.baseUrl
        val app = RuntimeEnvironment.getApplication()
        var intent: Intent? = app.packageManager.getLaunchIntentForPackage(app.packageName)
        var activity: Activity? = null
        while (intent?.component != null) {
            @Suppress("UNCHECKED_CAST")
            val cls = Class.forName(intent!!.component!!.className) as Class<out Activity>
            activity = Robolectric.buildActivity(cls, intent).setup().get()
            println("Started ${cls.name}")
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
            intent = shadowOf(activity).nextStartedActivity
        }
        val root = activity!!.window.decorView
        dump(root, "")
        val bmp = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bmp))
        val out = File("target/screenshots/launch.png").apply { parentFile.mkdirs() }
        out.outputStream().use { bmp.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screenshot: ${out.absolutePath}")
        server.stop()
    }

    private fun dump(v: View, indent: String) {
        if (v.visibility != View.VISIBLE) return
        val id = if (v.id != View.NO_ID) try { v.resources.getResourceEntryName(v.id) } catch (e: Exception) { "" } else ""
        val text = (v as? TextView)?.text?.let { " \"$it\"" } ?: ""
        println("$indent${v.javaClass.simpleName}${if (id.isNotEmpty()) " #$id" else ""}$text")
        if (v is ViewGroup) for (i in 0 until v.childCount) dump(v.getChildAt(i), "$indent  ")
    }
}
