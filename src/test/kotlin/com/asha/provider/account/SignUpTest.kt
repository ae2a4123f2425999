/*
 * Drives the sign-up form through to the main screen and checks what the server stores. It also
 * covers the rule that a country must be picked before a city, and two kinds of rejection. fill()
 * enters every field except the location. The location comes either from confirming the map or
 * from setting the static SignUpActivity.address and resuming the screen. Because that static
 * field is shared, it is cleared before each test.
 */
package com.asha.provider.account

import com.asha.provider.AppTest
import com.asha.provider.ui.auth.signUp.SignUpActivity
import com.asha.provider.ui.detectLocation.DetectLocationActivity
import com.asha.provider.ui.main.MainActivity
import kotlinx.android.synthetic.main.activity_detect_location.*
import kotlinx.android.synthetic.main.activity_sign_up.*
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.annotation.Config

@Config(shadows = [StreetGeocoder::class])
class SignUpTest : AppTest() {
    private val egypt get() = server.store.countries.single { it.nameEn == "Egypt" }
    private val cairo get() = server.store.cities.single { it.nameEn == "Cairo" }

    @Before
    fun noAddressYet() {
        SignUpActivity.address = ""
    }

    /** Everything but the location. */
    private fun SignUpActivity.fill() {
        etName.setText("Sara")
        etMobile.setText("05012345678")
        etEmail.setText("sara@example.com")
        etSignUpPassword.setText("secret1")
        etSignUpPasswordConfirm.setText("secret1")
        rbGenderFemale.performClick()
        openList(etCountry).pick(egypt.nameAr)
        openList(etCity).pick(cairo.nameAr)
        etIdentityCard.performClick()
        pickImage(this)
        // The identity card field reports the pick as text rather than showing the image.
        assertEquals("Selected successfully", etIdentityCard.text.toString())
    }

    @Test
    fun aNewProviderRegistersWithCityCardAndLocationAndMainOpens() {
        val controller = openSignUp()
        val signUp = controller.get()
        signUp.fill()
        signUp.etLocation.performClick()
        val map = next<DetectLocationActivity>(signUp)
        waitFor("the address") { map.etStartLocation.text.isNotEmpty() }
        map.btnConfirm.performClick()
        // Sign-up takes up the confirmed address when it is resumed.
        controller.pause().resume()
        // No location is stored, so the map centred on the default point and that point's address
        // is expected.
        assertEquals(StreetGeocoder.street(24.774265, 46.738586), signUp.etLocation.text.toString())

        signUp.btnSignUp.performClick()
        // Registration is asynchronous; loginStatus turning true marks it done.
        waitFor { prefs.loginStatus }

        next<MainActivity>(signUp)
        val provider = server.store.providers.single()
        assertEquals("sara@example.com", provider.email)
        assertEquals("female", provider.gender)
        assertEquals(egypt.id, provider.countryId)
        assertEquals(cairo.id, provider.cityId)
        // Coordinates are stored as strings, keeping the six decimals of the default point.
        assertEquals(listOf("24.774265", "46.738586"), listOf(provider.latitude, provider.longitude))
        assertArrayEquals(PNG, server.store.files.getValue(provider.identityCard!!).bytes)
        // The one token issued belongs to the new account and is saved with the Bearer prefix.
        assertEquals("Bearer ${server.store.tokens.single().token}", prefs.authToken)
        assertEquals("Sara", prefs.userData.first_name)
    }

    @Test
    fun aCityNeedsTheCountryFirstAndAnotherCountryClearsIt() {
        val signUp = openSignUp().get()
        signUp.etCity.performClick()
        // Tapping city before any country is reported with a message, and no city list is
        // requested.
        waitFor("the snackbar") { snackbar(signUp) != null }
        assertEquals("Select the country first", snackbar(signUp))
        assertTrue(server.log.none { "/cities" in it })

        openList(signUp.etCountry).pick(egypt.nameAr)
        val cities = openList(signUp.etCity)
        assertEquals("Select city", cities.title())
        cities.pick(cairo.nameAr)
        // Choosing another country clears the city; the test then picks the store's first city
        // from the fresh list.
        openList(signUp.etCountry).pick(server.store.countries.first().nameAr)
        assertEquals("", signUp.etCity.text.toString())
        openList(signUp.etCity).pick(server.store.cities.first().nameAr)
        assertEquals(server.store.cities.first().nameAr, signUp.etCity.text.toString())
    }

    @Test
    fun anEmptyNameShowsItsErrorAndADuplicateEmailTheServersMessage() {
        register("sara@example.com")
        val controller = openSignUp()
        val signUp = controller.get()
        signUp.rbGenderFemale.performClick()
        // Only gender is set, so the name check fails first.
        signUp.btnSignUp.performClick()
        assertEquals("Enter your name", signUp.etName.error)
        waitFor { true }
        // The one /register entry expected here comes from registering the existing account; the
        // invalid form must add none.
        assertEquals(1, server.log.count { "/register" in it })

        signUp.fill()
        // Skips the map by setting the static address directly; the resume below makes the form
        // pick it up.
        SignUpActivity.address = "Street"
        controller.pause().resume()
        signUp.btnSignUp.performClick()
        waitFor { snackbar(signUp) == "The email has already been taken." }
        assertFalse(prefs.loginStatus)
        // The duplicate email adds no provider.
        assertEquals(1, server.store.providers.size)
    }
}
