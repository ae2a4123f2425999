package com.asha.provider

import android.app.Activity
import android.app.Application
import android.app.Dialog
import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.os.Looper
import android.view.MenuItem
import android.view.View
import android.view.View.MeasureSpec.EXACTLY
import android.view.View.MeasureSpec.makeMeasureSpec
import android.view.ViewGroup
import android.view.WindowManagerGlobal
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.asha.provider.models.auth.user.UserModel
import com.asha.provider.network.RetroWeb
import com.asha.provider.network.ServiceApi
import com.asha.provider.preferences.SharedPrefManager
import com.asha.provider.ui.views.ListDialog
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
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.ByteArrayInputStream
import java.time.Duration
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
        // Material queues snackbars in a static manager, where one left by an earlier test would
        // hold this test's snackbars back until its animation ends, which the paused clock never does.
        Class.forName("com.google.android.material.snackbar.SnackbarManager").getDeclaredField("snackbarManager")
            .apply { isAccessible = true }.set(null, null)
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

    /** Waits until the server has answered [count] requests starting with [request], then lets the answers reach the app. */
    fun afterAnswers(request: String, count: Int = 1) {
        waitFor("the server") { server.log.count { it.startsWith(request) } >= count }
        Thread.sleep(200)
        shadowOf(Looper.getMainLooper()).idle()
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

    /** Starts the screen from asked for last, as the system would; the controller pauses and resumes it. */
    inline fun <reified T : Activity> follow(from: Activity): ActivityController<T> {
        val intent = shadowOf(from).nextStartedActivity
        assertEquals(T::class.java.name, intent?.component?.className)
        return Robolectric.buildActivity(T::class.java, intent).setup()
    }

    inline fun <reified T : Activity> next(from: Activity): T = follow<T>(from).get()

    /** The list's rows in adapter order, the list laid out tall enough to hold them all. */
    fun rows(list: RecyclerView): List<View> {
        val positions = 0 until (list.adapter?.itemCount ?: 0)
        if (positions.any { list.findViewHolderForAdapterPosition(it) == null }) {
            list.measure(makeMeasureSpec(480, EXACTLY), makeMeasureSpec(3000, EXACTLY))
            list.layout(0, 0, 480, 3000)
        }
        return positions.map { list.findViewHolderForAdapterPosition(it)!!.itemView }
    }

    fun text(row: View, id: Int): String = row.findViewById<TextView>(id).text.toString()

    fun texts(list: RecyclerView, id: Int): List<String> = rows(list).map { text(it, id) }

    /** The row titles of a ListDialog, laid out. */
    fun listRows(dialog: Dialog = ShadowDialog.getLatestDialog()): List<TextView> =
        rows(dialog.findViewById(R.id.rvDialogList)).map { it.findViewById(R.id.tv_row_title) }

    /** Taps the row titled name. */
    fun ListDialog.pick(name: String) = listRows(this).first { it.text.toString() == name }.performClick()

    /** What the layout calls when the user pulls the list down (the host never ends the gesture's animation). */
    fun pull(layout: SwipeRefreshLayout) {
        val listener = SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
        layout.isRefreshing = true
        (listener.get(layout) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
    }

    /** Taps the item id of the popup menu on screen. */
    fun popupItem(id: Int) {
        val list = WindowManagerGlobal.getInstance().windowViews.reversed().firstNotNullOf { findList(it) }
        val position = (0 until list.adapter.count).first { (list.adapter.getItem(it) as MenuItem).itemId == id }
        list.performItemClick(null, position, list.adapter.getItemId(position))
    }

    private fun findList(v: View): ListView? = when (v) {
        is ListView -> v
        is ViewGroup -> (0 until v.childCount).asSequence().mapNotNull { findList(v.getChildAt(it)) }.firstOrNull()
        else -> null
    }

    /** Waits until the image loader shows the uploaded 1x1 PNG (not the 48x48 placeholder); it hands results over in 200 ms batches. */
    fun waitForPhoto(view: ImageView) = waitFor("the photo") {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        (view.drawable as? BitmapDrawable)?.bitmap?.width == 1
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
    }
}
