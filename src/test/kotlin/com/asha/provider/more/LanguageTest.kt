/*
 * Switches the app language from Settings and checks that the choice lasts. The language label
 * shows the other language's name, and tapping it restarts the app at SplashActivity in that
 * locale. A later launch keeps that language even when the device default is set to US English.
 * language reads the first locale of an activity's resource configuration.
 */
package com.asha.provider.more

import android.app.Activity
import android.os.Looper
import android.view.View
import com.asha.provider.AppTest
import com.asha.provider.R
import com.asha.provider.ui.main.MainActivity
import com.asha.provider.ui.settings.SettingsActivity
import com.asha.provider.ui.splash.SplashActivity
import kotlinx.android.synthetic.main.activity_main.*
import kotlinx.android.synthetic.main.activity_settings.*
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import java.time.Duration
import java.util.Locale

class LanguageTest : AppTest() {
    private fun language(a: Activity) = a.resources.configuration.locales[0].language

    @Test
    fun theLanguageLabelRestartsTheAppInTheOtherLanguageAndItStays() {
        signIn()
        val settings = next<SettingsActivity>(fromDrawer(R.id.sideItemSettings))
        assertEquals("en", language(settings))
        assertEquals("العربية", settings.tvLanguage.text.toString())
        settings.tvLanguage.performClick()
        val splash = next<SplashActivity>(settings)
        assertEquals("ar", language(splash))

        // the next start, in a fresh process on an English device
        Locale.setDefault(Locale.US)
        val again = launch<SplashActivity>()
        assertEquals("ar", language(again))
        // Advancing the main looper by two seconds lets the splash screen move on to MainActivity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        val main = next<MainActivity>(again)
        assertEquals("ar", language(main))
        // Opens Settings through the new main screen's drawer menu.
        main.navView.menu.performIdentifierAction(R.id.sideItemSettings, 0)
        val arabic = next<SettingsActivity>(main)
        assertEquals("English", arabic.tvLanguage.text.toString())
        assertEquals("سياسة الاستخدام", arabic.tvUsagePolicy.text.toString())
        // In Arabic, Settings is also laid out right to left.
        assertEquals(View.LAYOUT_DIRECTION_RTL, arabic.settingsParent.layoutDirection)

        // and back
        arabic.tvLanguage.performClick()
        val english = next<SplashActivity>(arabic)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        val mainAgain = next<MainActivity>(english)
        mainAgain.navView.menu.performIdentifierAction(R.id.sideItemSettings, 0)
        val settingsAgain = next<SettingsActivity>(mainAgain)
        assertEquals("Usage policy", settingsAgain.tvUsagePolicy.text.toString())
        assertEquals(View.LAYOUT_DIRECTION_LTR, settingsAgain.settingsParent.layoutDirection)
    }
}
