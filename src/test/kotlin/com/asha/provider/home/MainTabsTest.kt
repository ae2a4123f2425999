/*
 * Tests of Main's bottom tabs and Home's inner tabs, and of Back needing a second press within a
 * time window to leave. Switching tabs swaps the fragment in R.id.content and the toolbar's logo,
 * title and search button, compared as one list built by shown. settle waits for OkHttp's
 * dispatcher to have no running calls and then idles the main looper, so answers are handled
 * before assertions.
 */
package com.asha.provider.home

import android.os.Looper
import android.view.KeyEvent
import android.view.View
import android.view.View.MeasureSpec.EXACTLY
import android.view.View.MeasureSpec.makeMeasureSpec
import com.asha.provider.R
import com.asha.provider.network.RetroWeb
import com.asha.provider.ui.clients.ClientsFragment
import com.asha.provider.ui.main.MainActivity
import com.asha.provider.ui.main.home.aboutMe.AboutMeFragment
import com.asha.provider.ui.main.home.categories.CategoriesFragment
import com.asha.provider.ui.main.home.homeFragment.HomeFragment
import com.asha.provider.ui.main.home.myWork.MyWorkFragment
import com.asha.provider.ui.notifications.NotificationsFragment
import com.asha.provider.ui.reservations.MyReservationsFragment
import kotlinx.android.synthetic.main.activity_main.*
import kotlinx.android.synthetic.main.fragment_home.*
import okhttp3.OkHttpClient
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/** Jobs 46 and 47: Main's bottom tabs and Home's tabs; Back twice to leave. */
class MainTabsTest : HomeTest() {

    /** Until every request has been answered and its answer handled on the main thread. */
    private fun settle() {
        // Running calls are counted on the dispatcher of the OkHttpClient behind RetroWeb's
        // client.
        val calls = (RetroWeb.getClient().callFactory() as OkHttpClient).dispatcher()
        waitFor("every answer") { calls.runningCallsCount() == 0 }
        // Answers post their handling to the main looper; idling it runs them.
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun tab(main: MainActivity, item: Int) {
        main.navigation.selectedItemId = item
        // Runs the fragment swap now instead of on a later looper pass.
        main.supportFragmentManager.executePendingTransactions()
    }

    /** The fragment shown, whether the logo shows, the title shown (if any), and whether the search button shows. */
    private fun shown(main: MainActivity) = listOf(main.supportFragmentManager.findFragmentById(R.id.content)!!.javaClass,
        main.imvLogo.visibility == View.VISIBLE, main.tv_title.text.toString().takeIf { main.tv_title.visibility == View.VISIBLE },
        main.ivSearch.visibility == View.VISIBLE)

    @Test
    fun theBottomTabsSwapTheFragmentAndTheToolbarsLogoOrTitle() {
        signIn()
        val main = openMain()
        settle()
        // On Home, the logo shows, no title shows (null) and the search button is hidden.
        assertEquals(listOf(HomeFragment::class.java, true, null, false), shown(main))

        // Home again, and away before its pages are answered: the answers come to views that are gone.
        tab(main, R.id.navigationHome)
        // Measuring and laying out the pager makes it build its three pages at once; leaving
        // straight after sends their answers to views that are gone.
        home(main)!!.vpProviderPages.run { measure(makeMeasureSpec(320, EXACTLY), makeMeasureSpec(300, EXACTLY)); layout(0, 0, 320, 300) }
        assertEquals(3, home(main)!!.childFragmentManager.fragments.size)
        tab(main, R.id.navigationReservations)
        settle()
        assertEquals(listOf(MyReservationsFragment::class.java, false, "Reservations", false), shown(main))

        tab(main, R.id.navigationNotifications)
        settle()
        // Notifications is the only tab here with the search button shown.
        assertEquals(listOf(NotificationsFragment::class.java, false, "Notifications", true), shown(main))
        tab(main, R.id.navigationClients)
        settle()
        assertEquals(listOf(ClientsFragment::class.java, false, "Clients", false), shown(main))
        tab(main, R.id.navigationHome)
        settle()
        assertEquals(listOf(HomeFragment::class.java, true, null, false), shown(main))
    }

    @Test
    fun homesTabsShowTheirPages() {
        signIn()
        val main = openMain()
        val tabs = home(main)!!.tlProviderTaps
        assertEquals(listOf("About me", "Services", "My works"), (0..2).map { tabs.getTabAt(it)!!.text.toString() })
        // Home starts on Services, so that page is already resumed.
        assertTrue(page<CategoriesFragment>(main).isResumed)

        tabs.getTabAt(0)!!.select()
        settle()
        assertEquals(0, home(main)!!.vpProviderPages.currentItem)
        assertTrue(page<AboutMeFragment>(main).isResumed)
        tabs.getTabAt(2)!!.select()
        settle()
        assertEquals(2, home(main)!!.vpProviderPages.currentItem)
        assertTrue(page<MyWorkFragment>(main).isResumed)
    }

    private fun back(main: MainActivity) {
        // A full press, key down then key up, is dispatched as the activity would receive Back.
        main.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        main.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK))
    }

    @Test
    fun backAsksForASecondBackAndASecondWithinTwoSecondsLeaves() {
        signIn()
        val main = openMain()
        back(main)
        assertEquals("Press back again to exit", toast())
        assertFalse(main.isFinishing)

        // 2100 ms passes the two-second window, so this press only asks again and shows a second
        // toast.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100))
        back(main)
        assertFalse(main.isFinishing)
        assertEquals(2, ShadowToast.shownToastCount())

        // 1500 ms is inside the new window, so this press finishes Main without another toast.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500))
        back(main)
        assertTrue(main.isFinishing)
        assertEquals(2, ShadowToast.shownToastCount())
    }
}
