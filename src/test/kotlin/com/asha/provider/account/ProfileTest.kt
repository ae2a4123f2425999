/*
 * Covers MyProfileActivity: what it shows for the signed-in provider, that edit waits for the
 * profile to load, and the change-password dialog. openProfile goes through the drawer and waits
 * until the name appears, which marks the asynchronous load as done. Tests then compare the screen
 * with the store and call the API to confirm the server side.
 */
package com.asha.provider.account

import android.app.Dialog
import android.os.Looper
import android.widget.Button
import android.widget.EditText
import com.asha.provider.AppTest
import com.asha.provider.R
import com.asha.provider.ui.auth.myProfile.MyProfileActivity
import com.asha.provider.ui.main.MainActivity
import kotlinx.android.synthetic.main.activity_main.*
import kotlinx.android.synthetic.main.activity_my_profile.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

class ProfileTest : AppTest() {

    private fun openProfile(): MyProfileActivity {
        val main = launch<MainActivity>()
        main.navView.menu.performIdentifierAction(R.id.sideItemMyProfile, 0)
        val profile = next<MyProfileActivity>(main)
        // A non-empty name is the signal that the profile has loaded.
        waitFor("the profile") { profile.tvProfileName.text.isNotEmpty() }
        return profile
    }

    @Test
    fun myProfileShowsThePhotoNameCityMobileAndEmail() {
        signIn("sara@example.com")
        // Only the image is sent and every other field is null, so the photo is set while the rest
        // stays as registered.
        api.updateProfile(token, null, null, null, null, null, null, imagePart()).execute()
        val profile = openProfile()

        val stored = server.store.providers.single()
        // The screen should show the Arabic name of the stored provider's city.
        val city = server.store.cities.single { it.id == stored.cityId }
        assertEquals("Sara", profile.tvProfileName.text.toString().trim())
        assertEquals(city.nameAr, profile.tvProfileCity.text.toString())
        assertEquals(stored.mobile, profile.tvProfileMyInfoMobileValue.text.toString())
        assertEquals("sara@example.com", profile.tvProfileMyInfoEmailValue.text.toString())
        waitForPhoto(profile.ivProfileImage)
    }

    @Test
    fun whileTheProfileHasNotLoadedEditOpensNothing() {
        signIn()
        // With the server stopped the profile load fails, and the toast shows that the failure was
        // reported.
        server.stop()
        val profile = launch<MyProfileActivity>()
        waitFor { toast() != null }
        profile.cardProfileEdit.performClick()
        // Until profile data arrives, the edit card starts nothing.
        assertNull(shadowOf(profile).nextStartedActivity)
    }

    @Test
    fun theChangedPasswordLogsIn() {
        signIn("sara@example.com", "secret1")
        val profile = openProfile()
        profile.tvProfilePasswordChange.performClick()
        val dialog = ShadowDialog.getLatestDialog() as Dialog
        val confirm = dialog.findViewById<Button>(R.id.btnChangePasswordConfirm)
        // Empty fields are caught on the device one at a time, the new password first and then its
        // confirmation, and no request goes out.
        confirm.performClick()
        assertEquals("This field is required", dialog.findViewById<EditText>(R.id.etChangePasswordNew).error)
        dialog.findViewById<EditText>(R.id.etChangePasswordNew).setText("newSecret9")
        confirm.performClick()
        assertEquals("This field is required", dialog.findViewById<EditText>(R.id.etChangePasswordConfirm).error)
        assertTrue(server.log.none { "/change-password" in it })

        dialog.findViewById<EditText>(R.id.etChangePasswordConfirm).setText("newSecret9")
        confirm.performClick()
        // The dialog closes once the server accepts the change.
        waitFor { !dialog.isShowing }

        assertEquals("Password changed successfully.", snackbar(profile))
        // Afterwards only the new password signs in.
        assertTrue(api.signIn("sara@example.com", "newSecret9", "", "android").execute().isSuccessful)
        assertFalse(api.signIn("sara@example.com", "secret1", "", "android").execute().isSuccessful)
        // The current token stays valid after the password change.
        assertNotNull(api.getProfile(token).execute().body())
    }
}
