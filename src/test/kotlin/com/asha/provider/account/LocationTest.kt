/*
 * Covers how the sign-up path gets a location. The pieces are the runtime location permission, the
 * GPS-off prompt, the device's last known fix saved in prefs, and the DetectLocationActivity map.
 * The map's confirmed centre becomes sign-up's address. StreetGeocoder shadows the geocoder so an
 * address depends only on its coordinates, and tests compare text with StreetGeocoder.street for
 * the expected point. Helpers deny or grant the permission and place the device at a coordinate,
 * and each test sets these up before it opens the screens.
 */
package com.asha.provider.account

import android.Manifest.permission.ACCESS_COARSE_LOCATION
import android.Manifest.permission.ACCESS_FINE_LOCATION
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager.PERMISSION_GRANTED
import android.content.pm.PermissionInfo
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.provider.Settings
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.asha.provider.AppTest
import com.asha.provider.R
import com.asha.provider.app.Constant
import com.asha.provider.ui.auth.login.LoginActivity
import com.asha.provider.ui.auth.signUp.SignUpActivity
import com.asha.provider.ui.detectLocation.DetectLocationActivity
import com.asha.provider.ui.splash.SplashActivity
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.LatLng
import com.karan.churi.PermissionManager.PermissionManager
import kotlinx.android.synthetic.main.activity_detect_location.*
import kotlinx.android.synthetic.main.activity_login.*
import kotlinx.android.synthetic.main.activity_sign_up.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

@Config(shadows = [StreetGeocoder::class])
class LocationTest : AppTest() {
    /**
     * This is the fallback position. Whenever the permission or GPS is missing, tests expect the
     * camera here and prefs.location set to it.
     */
    private val home = LatLng(24.774265, 46.738586)
    /**
     * A getter, so the manager always comes from the current test's application.
     */
    private val locationManager get() = app.getSystemService(Context.LOCATION_SERVICE) as LocationManager

    @Before
    fun noAddressYet() {
        // SignUpActivity.address is a static field that outlives a single test; clearing it keeps
        // one test's confirmed address out of the next.
        SignUpActivity.address = ""
    }

    /** Opens the map from sign-up's location field; returns it with its GoogleMap, once the centre's address shows. */
    private fun openMap(signUp: SignUpActivity): Pair<DetectLocationActivity, GoogleMap> {
        signUp.etLocation.performClick()
        val map = next<DetectLocationActivity>(signUp)
        var googleMap: GoogleMap? = null
        (map.supportFragmentManager.findFragmentById(R.id.map) as SupportMapFragment).getMapAsync { googleMap = it }
        waitFor("the address") { googleMap != null && map.etStartLocation.text.isNotEmpty() }
        return map to googleMap!!
    }

    @Test
    fun theMapCentresOnTheStoredLocationAndConfirmBringsTheNewCentresAddressToSignUp() {
        // A stored location is the point the map centres on first.
        prefs.location = LatLng(21.4858, 39.1925)
        val controller = openSignUp()
        val (map, googleMap) = openMap(controller.get())
        assertEquals(LatLng(21.4858, 39.1925), googleMap.cameraPosition.target)
        assertEquals(StreetGeocoder.street(21.4858, 39.1925), map.etStartLocation.text.toString())

        // Moving the camera makes the screen geocode the new centre; the wait covers that
        // asynchronous lookup.
        googleMap.moveCamera(CameraUpdateFactory.newLatLng(LatLng(21.5433, 39.1728)))
        waitFor { map.etStartLocation.text.toString() == StreetGeocoder.street(21.5433, 39.1728) }
        map.btnConfirm.performClick()
        assertTrue(map.isFinishing)

        // The sign-up field shows the new address only after the screen is resumed, so pause then
        // resume stands in for coming back from the map.
        controller.pause().resume()
        assertEquals(StreetGeocoder.street(21.5433, 39.1728), controller.get().etLocation.text.toString())
    }

    private fun withoutPermission() {
        shadowOf(app).denyPermissions(ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION)
        // The platform's own permissions, which a device knows as dangerous
        for (name in listOf(ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION)) shadowOf(app.packageManager)
            .addPermissionInfo(PermissionInfo().apply { this.name = name; protectionLevel = PermissionInfo.PROTECTION_DANGEROUS })
    }

    /** The user grants location in the prompt of the request with [requestCode]. */
    private fun grant(screen: Activity, requestCode: Int = Constant.RequestPermission.GPSEnabling) {
        // Grants the permissions on the shadow first, then delivers the result callback that would
        // follow the prompt. The default request code is the one the screens use for their own
        // request.
        shadowOf(app).grantPermissions(ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION)
        screen.onRequestPermissionsResult(requestCode, arrayOf(ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION), IntArray(2) { PERMISSION_GRANTED })
    }

    private fun deviceAt(latitude: Double, longitude: Double) =
        shadowOf(locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, Location(LocationManager.GPS_PROVIDER).apply {
            // Stamps the fix with the current time; left unset, its time would be zero.
            this.latitude = latitude; this.longitude = longitude; time = System.currentTimeMillis()
        })

    @Test
    fun withoutThePermissionTheScreensAskForItAndTheMapUsesTheDefaultPosition() {
        withoutPermission()
        val login = launch<LoginActivity>()
        // Login asks for fine location on start when it is not granted; the same check is repeated
        // below for sign-up and for the map.
        assertTrue(ACCESS_FINE_LOCATION in shadowOf(login).lastRequestedPermission.requestedPermissions)
        login.tvCreateNew.performClick()
        val signUp = follow<SignUpActivity>(login).get()
        assertTrue(ACCESS_FINE_LOCATION in shadowOf(signUp).lastRequestedPermission.requestedPermissions)

        val (map, googleMap) = openMap(signUp)
        assertTrue(ACCESS_FINE_LOCATION in shadowOf(map).lastRequestedPermission.requestedPermissions)
        // Without the permission the camera stays on home.
        assertEquals(home, googleMap.cameraPosition.target)
        map.btnConfirm.performClick()
        // Confirming writes the address of the centre into the static field that sign-up reads.
        assertEquals(StreetGeocoder.street(home.latitude, home.longitude), SignUpActivity.address)
    }

    @Test
    fun withGpsOffTheScreensOfferTheSettingsAndGoOn() {
        shadowOf(app).grantPermissions(ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION)
        // Turns the GPS provider off and leaves the network provider on.
        locationProviders(gps = false, network = true)
        val splash = launch<SplashActivity>()
        // Splash shows a dialog at launch when GPS is off; the test leaves it unanswered, and the
        // delay still leads on to login.
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        next<LoginActivity>(splash)

        val signUp = openSignUp().get()
        val prompt = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals("GPS is off. Turn it on?", prompt.findViewById<TextView>(android.R.id.message)!!.text.toString())
        // Declining the prompt stores home as the location.
        prompt.getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
        assertEquals(home, prefs.location)

        val (map, googleMap) = openMap(signUp)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // Runs the posted work so the settings intent is recorded before it is checked.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(map).nextStartedActivity.action)
        // Opening settings does not move the camera, which stays on home.
        assertEquals(home, googleMap.cameraPosition.target)
        map.btnConfirm.performClick()
        assertEquals(StreetGeocoder.street(home.latitude, home.longitude), SignUpActivity.address)
    }

    @Test
    fun withThePermissionAndGpsOnTheDevicesFixIsStoredAndTheMapCentresOnIt() {
        shadowOf(app).grantPermissions(ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION)
        locationProviders(gps = true, network = true)
        deviceAt(21.4858, 39.1925)
        val signUp = openSignUp().get()
        // With the permission granted and GPS on, sign-up fetches the device's fix and stores it
        // in prefs asynchronously, hence the wait.
        waitFor("the fix") { prefs.location == LatLng(21.4858, 39.1925) }

        val (_, googleMap) = openMap(signUp)
        assertEquals(LatLng(21.4858, 39.1925), googleMap.cameraPosition.target)
    }

    @Test
    fun grantingThePermissionInThePromptFetchesTheFixAndTheOpenMapMovesToIt() {
        withoutPermission()
        locationProviders(gps = true, network = true)
        deviceAt(21.4858, 39.1925)
        val signUp = openSignUp().get()
        val (map, googleMap) = openMap(signUp)
        // Before the grant, the map still sits at home.
        assertEquals(home, googleMap.cameraPosition.target)
        grant(map)
        // Granting while the map is open fetches the fix and moves the camera to it; the centre's
        // address then updates.
        waitFor("the map to move") { googleMap.cameraPosition.target == LatLng(21.4858, 39.1925) }
        waitFor { map.etStartLocation.text.toString() == StreetGeocoder.street(21.4858, 39.1925) }

        // On sign-up a device shows PermissionManager's prompt and cancels the screen's own request
        // made while it is open; granting in that prompt, after the device has moved, stores the new fix.
        signUp.onRequestPermissionsResult(Constant.RequestPermission.GPSEnabling, arrayOf(), IntArray(0))
        // The device moves only after the cancelled result, so the fix stored next can come only
        // from the grant below.
        deviceAt(21.5433, 39.1728)
        grant(signUp, PermissionManager.REQUEST_CODE)
        waitFor("the fix") { prefs.location == LatLng(21.5433, 39.1728) }
    }
}
