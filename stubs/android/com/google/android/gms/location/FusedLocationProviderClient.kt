// Stand-in for com.google.android.gms:play-services-location (it needs Google Play services, which the host lacks):
// the last known location, read from the platform's LocationManager.
package com.google.android.gms.location

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationManager
import androidx.core.content.ContextCompat
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.TaskCompletionSource

class FusedLocationProviderClient(context: Context) {

    private val context = context.applicationContext

    /**
     * The most recent last known location of the enabled providers, or null when none has one.
     * Fails with a SecurityException when no location permission is granted. The task is complete;
     * its listeners run on the main thread.
     */
    val lastLocation: Task<Location?>
        get() {
            val source = TaskCompletionSource<Location?>()
            try {
                source.setResult(bestLastKnownLocation())
            } catch (e: SecurityException) {
                source.setException(e)
            }
            return source.task
        }

    private fun bestLastKnownLocation(): Location? {
        if (!granted(Manifest.permission.ACCESS_FINE_LOCATION) && !granted(Manifest.permission.ACCESS_COARSE_LOCATION)) {
            throw SecurityException("Client must have ACCESS_FINE_LOCATION or ACCESS_COARSE_LOCATION permission")
        }
        val manager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        return manager.getProviders(true)
            .mapNotNull { manager.getLastKnownLocation(it) }
            .maxByOrNull { it.time }
    }

    private fun granted(permission: String): Boolean =
        ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED
}
