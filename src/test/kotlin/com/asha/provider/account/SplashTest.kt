/*
 * Checks where the splash screen leads once its delay passes: to login with no saved session, and
 * to main after signIn.
 */
package com.asha.provider.account

import android.os.Looper
import com.asha.provider.AppTest
import com.asha.provider.ui.auth.login.LoginActivity
import com.asha.provider.ui.main.MainActivity
import com.asha.provider.ui.splash.SplashActivity
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import java.time.Duration

class SplashTest : AppTest() {
    private fun afterFade() = launch<SplashActivity>().also {
        // Idling the main looper for two seconds runs the delayed navigation away from splash.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
    }

    @Test
    fun withoutSavedLoginTheFadeEndsOnLogin() {
        next<LoginActivity>(afterFade())
    }

    @Test
    fun withSavedLoginTheFadeEndsOnMain() {
        signIn()
        next<MainActivity>(afterFade())
    }
}
