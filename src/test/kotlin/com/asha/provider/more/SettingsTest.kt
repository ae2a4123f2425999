/*
 * Robolectric tests of the settings screen's notification switch. Each test signs in, opens
 * settings from the drawer and taps the switch with touch events. It then waits for the rel view
 * to hide before it checks the snackbar, the flag in the fake server's store and a newly opened
 * settings screen. The second test empties the server's tokens so that one toggle is refused, then
 * puts them back.
 */
package com.asha.provider.more

import android.os.Looper
import android.view.MotionEvent
import android.view.View
import com.asha.provider.AppTest
import com.asha.provider.R
import com.asha.provider.ui.settings.SettingsActivity
import kotlinx.android.synthetic.main.activity_settings.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import java.time.Duration

class SettingsTest : AppTest() {
    private fun tap(v: View) {
        // A down and an up at (10, 10), inside the view, make View's touch handling treat them as
        // a tap rather than calling performClick directly; both events carry time 0.
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10f, 10f, 0))
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10f, 10f, 0))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))   // the switch's slide
    }

    /**
     * Opens the drawer's settings item and returns the activity that it starts.
     */
    private fun settings(): SettingsActivity = next(fromDrawer(R.id.sideItemSettings))

    private fun signedIn() {
        signIn()
        prefs.isNotification = true   // as login leaves it for the server's notification_toggle
    }

    @Test
    fun theNotificationSwitchShowsTheSettingAndTogglingChangesIt() {
        signedIn()
        val settings = settings()
        assertTrue(settings.switchNotification.isChecked)
        tap(settings.switchNotification)
        // The rel view hiding is what marks the toggle request as finished.
        waitFor { settings.rel.visibility == View.GONE }
        assertEquals("Notifications turned off.", snackbar(settings))
        assertFalse(server.store.providers.single().notificationToggle)
        // A second settings screen reads the state again, so the off state has to persist beyond
        // the first screen.
        assertFalse(settings().switchNotification.isChecked)
    }

    @Test
    fun afterARefusedToggleTheNextOneSendsWhatTheSwitchShows() {
        signedIn()
        val settings = settings()
        val tokens = server.store.tokens.toList()
        // The copy above lets the same tokens be restored; while the store is empty, the server
        // answers "Unauthenticated."
        server.store.tokens.clear()
        tap(settings.switchNotification)   // off, refused
        waitFor { settings.rel.visibility == View.GONE }
        assertEquals("Unauthenticated.", snackbar(settings))
        assertTrue(server.store.providers.single().notificationToggle)
        server.store.tokens.addAll(tokens)
        // The asserts below require both the switch and the server's flag to say on after this
        // tap.
        tap(settings.switchNotification)   // on again
        waitFor { settings.rel.visibility == View.GONE }
        assertTrue(settings.switchNotification.isChecked)
        assertTrue(server.store.providers.single().notificationToggle)
        assertTrue(settings().switchNotification.isChecked)
    }
}
