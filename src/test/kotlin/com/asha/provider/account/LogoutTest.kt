/*
 * Checks both ways to log out: the drawer's item lands on login with a toast, and the profile's
 * logout card restarts at splash. Each test keeps the token from before logout. assertLoggedOut
 * then checks that prefs dropped the session and that the server now answers the old token with
 * 401.
 */
package com.asha.provider.account

import com.asha.provider.AppTest
import com.asha.provider.R
import com.asha.provider.ui.auth.login.LoginActivity
import com.asha.provider.ui.auth.myProfile.MyProfileActivity
import com.asha.provider.ui.main.MainActivity
import com.asha.provider.ui.splash.SplashActivity
import kotlinx.android.synthetic.main.activity_main.navView
import kotlinx.android.synthetic.main.activity_my_profile.cardProfileLogout
import kotlinx.android.synthetic.main.activity_my_profile.tvProfileName
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test

class LogoutTest : AppTest() {

    /** The session is gone here and on the server. */
    private fun assertLoggedOut(oldToken: String) {
        assertFalse(prefs.loginStatus)
        assertEquals("", prefs.authToken)
        // Checks the server side as well, so a session cleared only on the device fails this
        // check.
        assertEquals(401, api.getProfile(oldToken).execute().code())
    }

    @Test
    fun theDrawersLogOutOpensLogin() {
        signIn()
        // Kept before logging out, so the server check uses the token that was live.
        val oldToken = token
        val main = launch<MainActivity>()
        main.navView.menu.performIdentifierAction(R.id.sideItemLogOut, 0)
        waitFor { main.isFinishing }

        next<LoginActivity>(main)
        assertEquals("Logged out successfully.", toast())
        assertLoggedOut(oldToken)
    }

    @Test
    fun theProfilesLogoutCardRestartsAtSplash() {
        signIn()
        val oldToken = token
        val main = launch<MainActivity>()
        main.navView.menu.performIdentifierAction(R.id.sideItemMyProfile, 0)
        val profile = next<MyProfileActivity>(main)
        waitFor("the profile") { profile.tvProfileName.text.isNotEmpty() }
        profile.cardProfileLogout.performClick()
        waitFor { profile.isFinishing }

        next<SplashActivity>(profile)
        assertLoggedOut(oldToken)
    }
}
