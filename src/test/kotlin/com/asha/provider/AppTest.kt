package com.asha.provider

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.asha.provider.models.auth.user.UserModel
import com.asha.provider.network.RetroWeb
import com.asha.provider.network.ServiceApi
import com.asha.provider.preferences.SharedPrefManager
import com.asha.stub.StubServer
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.ByteArrayInputStream
import java.io.File
import java.util.Base64

/**
 * Runs each test against a fresh stub server on 127.0.0.1, reached through the app's own
 * base-URL setting.
 */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    lateinit var server: StubServer
    val app: Application get() = RuntimeEnvironment.getApplication()
    val prefs get() = SharedPrefManager(app)
    val api: ServiceApi get() = RetroWeb.getClient().create(ServiceApi::class.java)
    val token: String get() = prefs.authToken!!

    @Before
    fun startServer() {
        server = StubServer().start()
        RetroWeb.endpoint = server.baseUrl
    }

    @After
    fun stopServer() = server.stop()

    /** Idles the main looper until done() holds; the server answers on other threads meanwhile. */
    fun waitFor(what: String = "the response", done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            check(System.currentTimeMillis() < deadline) { "timed out waiting for $what" }
            Thread.sleep(10)
        }
    }

    /** Registers a provider on the server, through the app's API, without signing in here. */
    fun register(email: String = "sara@example.com", password: String = "secret1", name: String = "Sara"): UserModel =
        api.signUp("provider", name, "05012345678", email, password, "android", "", 1, 1, 24.7, 46.7, "female",
            imagePart("identity_card")).execute().body()!!.data!!

    /** A registered provider, signed in on this device as the login screen leaves it. */
    fun signIn(email: String = "sara@example.com", password: String = "secret1"): UserModel {
        val user = register(email, password)
        prefs.loginStatus = true
        prefs.authToken = "Bearer ${user.token}"
        prefs.userData = user
        return user
    }

    fun imagePart(name: String = "image"): MultipartBody.Part =
        MultipartBody.Part.createFormData(name, "card.png", RequestBody.create(MediaType.parse("image/png"), PNG))

    inline fun <reified T : Activity> launch(intent: Intent = Intent()): T =
        Robolectric.buildActivity(T::class.java, intent.setClass(app, T::class.java)).setup().get()

    /** Starts the screen from asked for last, as the system would. */
    inline fun <reified T : Activity> next(from: Activity): T {
        val intent = shadowOf(from).nextStartedActivity
        assertEquals(T::class.java.name, intent?.component?.className)
        return Robolectric.buildActivity(T::class.java, intent).setup().get()
    }

    /** Answers the image picking that from started with a picked PNG. */
    fun pickImage(from: Activity) {
        val started = shadowOf(from).nextStartedActivityForResult
        assertEquals(Intent.ACTION_GET_CONTENT, started.intent.action)
        val uri = Uri.parse("content://media/picked/${System.nanoTime()}")
        shadowOf(from.contentResolver).registerInputStream(uri, ByteArrayInputStream(PNG))
        shadowOf(from).receiveResult(started.intent, Activity.RESULT_OK, Intent().setData(uri))
    }

    fun snackbar(activity: Activity): String? =
        textOf(activity.window.decorView, com.google.android.material.R.id.snackbar_text)

    fun toast(): String? =
        ShadowToast.getLatestToast()?.view?.findViewById<TextView>(R.id.tv_toast_message)?.text?.toString()

    private fun textOf(v: View, id: Int): String? {
        if (v.id == id && v is TextView) return v.text.toString()
        if (v is ViewGroup) for (i in 0 until v.childCount) textOf(v.getChildAt(i), id)?.let { return it }
        return null
    }

    companion object {
        val PNG: ByteArray = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==")

        fun tempImage(): File = File.createTempFile("pick", ".png").apply { writeBytes(PNG) }
    }
}
