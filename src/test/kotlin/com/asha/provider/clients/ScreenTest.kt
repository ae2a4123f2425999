package com.asha.provider.clients

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.view.WindowManagerGlobal
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.asha.provider.AppTest
import com.asha.provider.R
import com.asha.provider.models.reservations.addReservations.AddReservationRequest
import com.asha.provider.models.reservations.addReservations.ReservationServiceMode
import com.asha.provider.ui.main.MainActivity
import kotlinx.android.synthetic.main.activity_main.*
import org.robolectric.Robolectric
import org.robolectric.android.controller.ActivityController
import org.junit.Assert.assertEquals
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

/** Helpers shared by the clients and reservations job tests. */
abstract class ScreenTest : AppTest() {

    /** Main, signed in, once its home screen has loaded, switched to the bottom tab [tab] as a user taps it. */
    fun openMain(tab: Int): ActivityController<MainActivity> {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup()
        waitFor("the home screen") { ShadowDialog.getShownDialogs().none { it.isShowing } }
        main.get().navigation.selectedItemId = tab
        shadowOf(Looper.getMainLooper()).idle()
        return main
    }

    /** Like next<T>, but keeps the controller, to pause and resume the screen later. */
    inline fun <reified T : Activity> nextController(from: Activity): ActivityController<T> {
        val intent = shadowOf(from).nextStartedActivity
        assertEquals(T::class.java.name, intent?.component?.className)
        return Robolectric.buildActivity(T::class.java, intent).setup()
    }

    /** Waits until Picasso has put the loaded photo (not its placeholder) into [view]. */
    fun waitForPhoto(view: ImageView) {
        val deadline = System.currentTimeMillis() + 10_000
        while (view.drawable?.javaClass?.simpleName != "PicassoDrawable") {
            check(System.currentTimeMillis() < deadline) { "timed out waiting for the photo" }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(10)
        }
        assertEquals(View.VISIBLE, view.visibility)
    }

    /** The rows a RecyclerView shows, laid out as on a phone screen. */
    fun rows(rv: RecyclerView): List<View> {
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        rv.layout(0, 0, 1080, 4000)
        return (0 until rv.childCount).map { rv.getChildAt(it) }
    }

    fun text(row: View, id: Int): String = row.findViewById<TextView>(id).text.toString()

    /** The pull-to-refresh gesture: the listener the screen set on the layout. */
    fun pull(layout: SwipeRefreshLayout) {
        val f = SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
        (f.get(layout) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
    }

    /** Taps the item titled [title] in the popup menu on screen. */
    fun popupItem(title: String) {
        val list = WindowManagerGlobal.getInstance().windowViews.reversed().firstNotNullOf { find(it, ListView::class.java) }
        val pos = (0 until list.adapter.count).first { list.adapter.getItem(it).toString() == title }
        list.performItemClick(null, pos, list.adapter.getItemId(pos))
    }

    private fun <T : View> find(v: View, type: Class<T>): T? {
        if (type.isInstance(v)) return type.cast(v)
        if (v is ViewGroup) for (i in 0 until v.childCount) find(v.getChildAt(i), type)?.let { return it }
        return null
    }

    /** Whether the screen's progress overlay (rel) still shows: its request is not answered yet. */
    fun busy(activity: Activity) = activity.findViewById<View>(R.id.rel).visibility == View.VISIBLE

    // ---- seeding through the app's own API

    fun seedClient(first: String, last: String, mobile: String, email: String) =
        api.addNewClient(token, first, last, mobile, "0500000000", email, "sms", "1", "regular").execute().body()!!.data!!.id!!

    fun seedEmployee(first: String, last: String): Int {
        api.addNewEmployee(token, first, last, "0511111111", "0522222222", "$first@example.com",
            "09:00", "17:00", "13:00", "14:00", "1, 2").execute()
        return server.store.employees.last().id
    }

    /** A category with one service; returns the service id. */
    fun seedService(name: String, price: String, time: String): Int {
        api.addCategory(token, imagePart(), "فئة", "Category").execute()
        val category = server.store.categories.last().id
        api.addCategoryService(token, imagePart(), category, name, price, time, "-").execute()
        return server.store.services.last().id
    }

    fun seedReservation(client: Int, staff: Int, date: String, time: String, hours: String, vararg services: Int) {
        val body = AddReservationRequest(ArrayList(services.map { ReservationServiceMode(it) }))
        check(api.addReservation(token, client, staff, date, time, "-", hours, body).execute().isSuccessful)
    }
}
