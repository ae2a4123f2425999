/*
 * Walks the forgot-password flow, which ForgetPasswordActivity shows as fragments in
 * forgetPasswordLayout: email, then code, then new password. Tests tell which step is showing
 * through step(). They learn the issued code from the test server's log instead of an email. They
 * check three things: the new password replaces the old one for login, field and server errors
 * keep the user on the right step, and back walks the steps in reverse.
 */
package com.asha.provider.account

import android.os.Looper
import com.asha.provider.AppTest
import com.asha.provider.R
import com.asha.provider.ui.auth.forgetPassword.ForgetPasswordActivity
import com.asha.provider.ui.auth.forgetPassword.fragments.ForgetPasswordCodeFragment
import com.asha.provider.ui.auth.forgetPassword.fragments.ForgetPasswordEmailFragment
import com.asha.provider.ui.auth.forgetPassword.fragments.ForgetPasswordNewFragment
import com.asha.provider.ui.auth.login.LoginActivity
import com.asha.provider.ui.main.MainActivity
import com.asha.provider.ui.splash.SplashActivity
import kotlinx.android.synthetic.main.activity_login.*
import kotlinx.android.synthetic.main.fragment_forget_password_code.btnSend
import kotlinx.android.synthetic.main.fragment_forget_password_code.etCode
import kotlinx.android.synthetic.main.fragment_forget_password_email.btnSendCode
import kotlinx.android.synthetic.main.fragment_forget_password_new.btnPasswordConfirm
import kotlinx.android.synthetic.main.fragment_forget_password_new.etPasswordNew
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import java.time.Duration

class ForgetPasswordTest : AppTest() {

    /**
     * The reset screen is reached the way a user reaches it, from the login screen's
     * forgot-password link.
     */
    private fun openReset(): ForgetPasswordActivity = launch<LoginActivity>().let { login ->
        login.tvForgetPassword.performClick()
        next<ForgetPasswordActivity>(login)
    }

    /**
     * Returns whichever fragment currently fills the container, or null if none; tests compare its
     * type to tell which step is shown.
     */
    private fun ForgetPasswordActivity.step() = supportFragmentManager.findFragmentById(R.id.forgetPasswordLayout)

    /** Sends the code to email; returns the code the server issued. */
    private fun ForgetPasswordActivity.sendCode(email: String): String {
        etEmail.setText(email)
        btnSendCode.performClick()
        waitFor("the code step") { step() is ForgetPasswordCodeFragment }
        return server.log.last { it.startsWith("reset-code email=$email ") }.substringAfter("code=")
    }

    @Test
    fun theIssuedCodeSetsANewPasswordAndLoginTakesOnlyTheNewOne() {
        register("sara@example.com", "secret1")
        val reset = openReset()
        val code = reset.sendCode("sara@example.com")
        reset.etCode.setText(code)
        reset.btnSend.performClick()
        waitFor("the new-password step") { reset.step() is ForgetPasswordNewFragment }
        reset.etPasswordNew.setText("newSecret9")
        reset.btnPasswordConfirm.performClick()
        // Confirming the new password closes the reset screen, and the app restarts at splash.
        waitFor { reset.isFinishing }

        val splash = next<SplashActivity>(reset)
        // Splash moves on only after a delay; idling the main looper for two seconds lets it reach
        // login.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        val login = next<LoginActivity>(splash)
        login.etEmail.setText("sara@example.com")
        login.etPassword.setText("secret1")
        login.btnLogin.performClick()
        // The old password must now be rejected with the server's credentials message.
        waitFor { snackbar(login) == "These credentials do not match our records." }
        login.etPassword.setText("newSecret9")
        login.btnLogin.performClick()
        waitFor { login.isFinishing }
        next<MainActivity>(login)
        // A completed reset leaves no pending reset records on the server.
        assertTrue(server.store.passwordResets.isEmpty())
    }

    @Test
    fun anEmptyEmailShowsItsErrorAndAWrongCodeTheServersMessage() {
        register("sara@example.com")
        val reset = openReset()
        reset.btnSendCode.performClick()
        assertEquals("This field is required", reset.etEmail.error)
        // Runs any queued work, so the check below would catch a request that went out despite the
        // field error.
        waitFor { true }
        assertTrue(server.log.none { "/password/forgot" in it })

        val code = reset.sendCode("sara@example.com")
        // Chooses a code that always differs from the issued one: 000000, or 111111 if 000000
        // happens to be the issued code.
        reset.etCode.setText(if (code == "000000") "111111" else "000000")
        reset.btnSend.performClick()
        waitFor { snackbar(reset) != null }
        assertEquals("The reset code is invalid or has expired.", snackbar(reset))
        // A wrong code keeps the user on the code step and verifies no reset.
        assertTrue(reset.step() is ForgetPasswordCodeFragment)
        assertTrue(server.store.passwordResets.none { it.verified })
    }

    @Test
    fun backFromTheCodeStepReturnsToTheEmailStepAndFromThereToLogin() {
        register("sara@example.com")
        val reset = openReset()
        reset.sendCode("sara@example.com")
        // The first back pops the code step and shows the email step again; the second back, with
        // no step left to pop, finishes the activity.
        reset.onBackPressed()
        waitFor("the email step") { reset.step() is ForgetPasswordEmailFragment }
        reset.onBackPressed()
        assertTrue(reset.isFinishing)
    }
}
