package com.asha.provider.account

import android.app.Activity
import android.app.Application
import android.app.Dialog
import android.content.Context
import android.location.Address
import android.location.Geocoder
import android.location.LocationManager
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.asha.provider.AppTest
import com.asha.provider.R
import com.asha.provider.ui.auth.login.LoginActivity
import com.asha.provider.ui.auth.signUp.SignUpActivity
import com.asha.provider.ui.views.ListDialog
import kotlinx.android.synthetic.main.activity_login.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowDialog
import java.util.Locale

/** Sign-up, as users reach it: Login's "create new". */
fun AppTest.openSignUp() = launch<LoginActivity>().let { login ->
    login.tvCreateNew.performClick()
    follow<SignUpActivity>(login)
}

/** Clicks field and waits for the list dialog its response opens. */
fun AppTest.openList(field: View): ListDialog {
    val before = ShadowDialog.getLatestDialog()
    field.performClick()
    waitFor("the list") { ShadowDialog.getLatestDialog().let { it !== before && it is ListDialog } }
    return ShadowDialog.getLatestDialog() as ListDialog
}

fun Dialog.title(): String = findViewById<TextView>(R.id.tvDialogTitle).text.toString()

/**
 * The geocoder: every point has the address "Street at <lat>,<lng>". (Robolectric's own shadow keeps
 * its list per Geocoder, and the app makes a new Geocoder for each look-up.)
 */
@Implements(Geocoder::class)
class StreetGeocoder {
    @Implementation
    fun getFromLocation(latitude: Double, longitude: Double, maxResults: Int): List<Address> =
        listOf(Address(Locale.US).apply { setAddressLine(0, street(latitude, longitude)) }).take(maxResults)

    companion object {
        fun street(latitude: Double, longitude: Double) = String.format(Locale.US, "Street at %.4f,%.4f", latitude, longitude)
    }
}

/**
 * Turns the GPS and network providers on or off for every screen created from now on: each screen
 * has its own LocationManager here, made before its onCreate runs.
 */
fun AppTest.locationProviders(gps: Boolean, network: Boolean) = app.registerActivityLifecycleCallbacks(
    object : Application.ActivityLifecycleCallbacks {
        override fun onActivityPreCreated(activity: Activity, savedInstanceState: Bundle?) {
            val manager = shadowOf(activity.getSystemService(Context.LOCATION_SERVICE) as LocationManager)
            manager.setProviderEnabled(LocationManager.GPS_PROVIDER, gps)
            manager.setProviderEnabled(LocationManager.NETWORK_PROVIDER, network)
        }

        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
        override fun onActivityStarted(activity: Activity) {}
        override fun onActivityResumed(activity: Activity) {}
        override fun onActivityPaused(activity: Activity) {}
        override fun onActivityStopped(activity: Activity) {}
        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
        override fun onActivityDestroyed(activity: Activity) {}
    })
