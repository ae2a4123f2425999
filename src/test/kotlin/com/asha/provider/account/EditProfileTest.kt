/*
 * Drives the edit-profile screen end to end against the test server and checks that saved changes
 * reach three places: the server's store, the profile screen and the user data kept in prefs. Both
 * tests sign in first and then open EditProfileActivity. One reaches it through the drawer and the
 * profile's edit card, with a photo; the other uses the home header's edit icon, without one. Each
 * test waits for the edit screen to finish before reading the store, because the save completes
 * asynchronously.
 */
package com.asha.provider.account

import android.widget.ImageView
import com.asha.provider.AppTest
import com.asha.provider.R
import com.asha.provider.ui.auth.myProfile.MyProfileActivity
import com.asha.provider.ui.auth.myProfile.editMyProfile.EditProfileActivity
import com.asha.provider.ui.main.MainActivity
import kotlinx.android.synthetic.main.activity_edit_profile.*
import kotlinx.android.synthetic.main.activity_main.navView
import kotlinx.android.synthetic.main.activity_my_profile.cardProfileEdit
import kotlinx.android.synthetic.main.activity_my_profile.tvProfileCity
import kotlinx.android.synthetic.main.activity_my_profile.tvProfileMyInfoEmailValue
import kotlinx.android.synthetic.main.activity_my_profile.tvProfileMyInfoMobileValue
import kotlinx.android.synthetic.main.activity_my_profile.tvProfileName
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

class EditProfileTest : AppTest() {
    /**
     * These are getters, not stored values, so each read looks the country up in the current
     * store; single() fails the test if the seed data holds zero matches or more than one.
     */
    private val egypt get() = server.store.countries.single { it.nameEn == "Egypt" }
    private val alexandria get() = server.store.cities.single { it.nameEn == "Alexandria" }

    @Test
    fun theProfilesEditCardChangesEverythingWithAPhoto() {
        signIn("sara@example.com")
        val main = launch<MainActivity>()
        main.navView.menu.performIdentifierAction(R.id.sideItemMyProfile, 0)
        // follow keeps the controller so the profile screen can later be paused and resumed, which
        // is how it is made to reload after the edit.
        val controller = follow<MyProfileActivity>(main)
        val profile = controller.get()
        waitFor("the profile") { profile.tvProfileName.text.isNotEmpty() }
        profile.cardProfileEdit.performClick()
        val edit = next<EditProfileActivity>(profile)
        // The form starts prefilled from the signed-in account, before any change is typed.
        assertEquals("sara@example.com", edit.etProfileEditEmail.text.toString())

        edit.etProfileEditFirstName.setText("Mona")
        edit.etProfileEditPhone.setText("05099999999")
        edit.etProfileEditEmail.setText("mona@example.com")
        openList(edit.etProfileEditCountry).pick(egypt.nameAr)
        // Picking a country empties the city field, so a city from the previous country cannot
        // stay selected.
        assertEquals("", edit.etProfileEditCity.text.toString())
        val cities = openList(edit.etProfileEditCity)
        assertEquals("Select city", cities.title())
        cities.pick(alexandria.nameAr)
        edit.etProfileEditBrief.setText("Hair and nails")
        edit.imvProfileImage.performClick()
        pickImage(edit)
        edit.btnSave.performClick()
        // The save runs asynchronously; reading the store before the screen finishes would see the
        // old profile.
        waitFor { edit.isFinishing }

        // Pause then resume stands in for returning from the edit screen; the profile refreshes
        // when it is resumed, and the wait below covers the asynchronous reload.
        controller.pause().resume()
        waitFor("the reload") { profile.tvProfileName.text.startsWith("Mona") }
        assertEquals(alexandria.nameAr, profile.tvProfileCity.text.toString())
        assertEquals("05099999999", profile.tvProfileMyInfoMobileValue.text.toString())
        assertEquals("mona@example.com", profile.tvProfileMyInfoEmailValue.text.toString())
        // The store holds one provider, the signed-in one. The list comparison checks six fields
        // in one assertion, so a failure reports all of them together.
        val stored = server.store.providers.single()
        assertEquals(listOf("Mona", "05099999999", "mona@example.com", "Hair and nails", egypt.id, alexandria.id),
            listOf(stored.firstName, stored.mobile, stored.email, stored.bref, stored.countryId, stored.cityId))
        // The server keeps the upload under the id held in image; its bytes must equal PNG, so the
        // picked photo arrived unchanged.
        assertArrayEquals(PNG, server.store.files.getValue(stored.image!!).bytes)
        // The session token still works after the email and mobile were changed.
        assertTrue(api.getProfile(token).execute().isSuccessful)
        assertEquals("Mona", prefs.userData.first_name)
    }

    @Test
    fun homesHeaderEditIconChangesTheProfileWithoutAPhoto() {
        signIn("sara@example.com")
        val main = launch<MainActivity>()
        main.findViewById<ImageView>(R.id.imvEditCenter).performClick()
        val edit = next<EditProfileActivity>(main)
        edit.etProfileEditFirstName.setText("Mona")
        edit.etProfileEditBrief.setText("Hair and nails")
        edit.btnSave.performClick()
        waitFor { edit.isFinishing }

        val stored = server.store.providers.single()
        assertEquals(listOf("Mona", "Hair and nails", "sara@example.com"), listOf(stored.firstName, stored.bref, stored.email))
        // With no photo picked, the update leaves the image unset.
        assertNull(stored.image)
        assertTrue(api.getProfile(token).execute().isSuccessful)
        assertEquals("Hair and nails", prefs.userData.bref)
    }
}
