// Stand-in for net.alexandroid.gps:GpsStatusDetector (not served here): reports whether the GPS
// provider is on and, when it is off, offers the system location settings.
package net.alexandroid.gps

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.location.LocationManager
import android.provider.Settings

/** The activity given must implement [GpsStatusDetectorCallBack]. */
class GpsStatusDetector(private val activity: Activity) {

    interface GpsStatusDetectorCallBack {
        fun onGpsSettingStatus(enabled: Boolean)
        fun onGpsAlertCanceledByUser()
    }

    private val callBack = activity as GpsStatusDetectorCallBack

    /**
     * Reports the GPS state. When it is off, an alert offers the location settings; leaving it
     * without going there reports onGpsAlertCanceledByUser.
     */
    fun checkGpsStatus() {
        val enabled = isGpsEnabled()
        callBack.onGpsSettingStatus(enabled)
        if (!enabled) {
            AlertDialog.Builder(activity)
                .setMessage("GPS is off. Turn on location to continue.")
                .setPositiveButton("Settings") { _, _ ->
                    activity.startActivityForResult(
                        Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS),
                        REQUEST_CODE
                    )
                }
                .setNegativeButton(android.R.string.cancel) { dialog, _ -> dialog.cancel() }
                .setOnCancelListener { callBack.onGpsAlertCanceledByUser() }
                .show()
        }
    }

    /** Reports the GPS state again when the settings screen opened by this detector returns. */
    // The settings screen returns no result of its own, so the provider is read again.
    @Suppress("UNUSED_PARAMETER")
    fun checkOnActivityResult(requestCode: Int, resultCode: Int) {
        if (requestCode == REQUEST_CODE) {
            callBack.onGpsSettingStatus(isGpsEnabled())
        }
    }

    private fun isGpsEnabled(): Boolean {
        val manager = activity.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        return manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
    }

    companion object {
        private const val REQUEST_CODE = 7002
    }
}
