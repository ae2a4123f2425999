package com.asha.provider.more

import android.app.Activity
import android.graphics.drawable.BitmapDrawable
import android.os.Looper
import android.view.View.MeasureSpec.EXACTLY
import android.view.View.MeasureSpec.makeMeasureSpec
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.asha.provider.AppTest
import com.asha.provider.ui.main.MainActivity
import kotlinx.android.synthetic.main.activity_main.*
import org.junit.Assert.assertEquals
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowWindowManagerImpl
import java.time.Duration

/** The signed-in user's main screen, with drawer item [id] chosen. */
fun AppTest.fromDrawer(id: Int): MainActivity =
    launch<MainActivity>().also { it.navView.menu.performIdentifierAction(id, 0) }

/** Like next<T>, keeping the controller, so the screen can be resumed again later. */
inline fun <reified T : Activity> nextController(from: Activity): ActivityController<T> {
    val intent = shadowOf(from).nextStartedActivity
    assertEquals(T::class.java.name, intent?.component?.className)
    return Robolectric.buildActivity(T::class.java, intent).setup()
}

/** Lays the list out, so its rows exist, and gives the text of view [id] in each row. */
fun RecyclerView.texts(id: Int): List<String> {
    measure(makeMeasureSpec(480, EXACTLY), makeMeasureSpec(4000, EXACTLY))
    layout(0, 0, 480, 4000)
    return (0 until childCount).map { getChildAt(it).findViewById<TextView>(id).text.toString() }
}

/** Shows the 1x1 PNG the tests upload (the placeholder is 48x48); lets time pass, as Picasso hands results over in 200 ms batches. */
fun ImageView.showsUploadedPng(): Boolean {
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
    return (drawable as? BitmapDrawable)?.bitmap?.width == 1
}

/** What the layout calls when the user pulls the list down. */
fun SwipeRefreshLayout.pull() {
    val listener = SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
    isRefreshing = true
    (listener.get(this) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
}

/** Taps the item [id] of the popup menu [activity] shows. */
fun choosePopupItem(activity: Activity, id: Int) {
    val list = Shadow.extract<ShadowWindowManagerImpl>(activity.windowManager).views
        .mapNotNull { findList(it) }.last()
    val position = (0 until list.adapter.count).first { (list.adapter.getItem(it) as android.view.MenuItem).itemId == id }
    list.performItemClick(null, position, list.adapter.getItemId(position))
}

private fun findList(v: android.view.View): ListView? = when (v) {
    is ListView -> v
    is android.view.ViewGroup -> (0 until v.childCount).asSequence().mapNotNull { findList(v.getChildAt(it)) }.firstOrNull()
    else -> null
}
