/*
 * Exercises LoginActivity against the test server. For a registered provider, it checks that the
 * session token and login flag land in prefs and that the drawer shows the name. Empty fields must
 * fail on the device with no request sent, and a wrong password must show the server's own
 * message. One test inspects unexecuted call objects to check that no password appears in a
 * request URL.
 */
package com.asha.provider.account

import android.widget.TextView
import com.asha.provider.AppTest
import com.asha.provider.R
import com.asha.provider.ui.auth.login.LoginActivity
import com.asha.provider.ui.main.MainActivity
import kotlinx.android.synthetic.main.activity_login.*
import kotlinx.android.synthetic.main.activity_main.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class LoginTest : AppTest() {

    private fun LoginActivity.logIn(email: String, password: String) {
        etEmail.setText(email)
        etPassword.setText(password)
        btnLogin.performClick()
    }

    @Test
    fun registeredProviderLogsInAndTheDrawerShowsTheName() {
        register("sara@example.com", "secret1", "Sara")
        val login = launch<LoginActivity>()
        login.logIn("sara@example.com", "secret1")
        waitFor { login.isFinishing }

        val main = next<MainActivity>(login)
        // The name is in the drawer's first header view; trim tolerates padding around it.
        assertEquals("Sara", main.navView.getHeaderView(0).findViewById<TextView>(R.id.tvUserName).text.toString().trim())
        val issued = server.store.tokens.last()
        // prefs keeps the newest token the server issued, with the Bearer prefix in front.
        assertEquals("Bearer ${issued.token}", prefs.authToken)
        // The issued token belongs to the one provider in the store.
        assertEquals(server.store.providers.single().id, issued.providerId)
        assertEquals("android", server.store.providers.single().osType)
        assertTrue(prefs.loginStatus)
    }

    @Test
    fun anEmptyEmailOrPasswordShowsTheFieldErrorAndSendsNothing() {
        register()
        val login = launch<LoginActivity>()
        login.logIn("", "secret1")
        assertEquals("This field is required", login.etEmail.error)

        login.logIn("sara@example.com", "")
        assertEquals("This field is required", login.etPassword.error)
        // Runs queued work so a request sent despite the field errors would show up in the log.
        waitFor { true }
        assertTrue(server.log.none { "/login" in it })
        assertFalse(prefs.loginStatus)
    }

    @Test
    fun passwordsTravelInTheRequestBodyNotInTheUrl() {
        // Builds sign-in, confirm, change-password and sign-up calls without executing them; each
        // URL must be free of the password, and the URL doubles as the failure message.
        for (call in listOf(api.signIn("sara@example.com", "secret1", "", "android"), api.confirm("sara@example.com", "secret1"),
                api.changePassword("Bearer x", "secret1"), api.signUp("provider", "Sara", "0501", "sara@example.com", "secret1",
                    "android", "", 1, 1, 24.7, 46.7, "female", imagePart("identity_card"))))
            assertFalse(call.request().url().toString(), "secret1" in call.request().url().toString())
    }

    @Test
    fun aWrongPasswordShowsTheServersMessage() {
        register()
        val login = launch<LoginActivity>()
        login.logIn("sara@example.com", "wrong-one")
        waitFor { snackbar(login) != null }

        assertEquals("These credentials do not match our records.", snackbar(login))
        assertFalse(prefs.loginStatus)
        // A failed login starts no other screen.
        assertNull(shadowOf(login).nextStartedActivity)
    }
}
