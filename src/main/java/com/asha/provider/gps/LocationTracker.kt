package com.asha.provider.gps

import android.annotation.SuppressLint
import android.content.Context
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import com.asha.provider.utils.PermissionUtils
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationServices
import com.google.android.gms.maps.model.LatLng

/**
 * Keeps the device's location providers updating while tracking, so fusedLocationClient knows the
 * last location.
 */
class LocationTracker(private val context: Context) : LocationListener {

    val fusedLocationClient: FusedLocationProviderClient =
        LocationServices.getFusedLocationProviderClient(context)

    private val locationManager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager

    /** Returns false when the location permission is missing. */
    @SuppressLint("MissingPermission")
    fun startLocationTracking(): Boolean {
        if (!PermissionUtils.hasPermissions(context, *PermissionUtils.GPS_PERMISSION)) return false
        for (provider in locationManager.getProviders(true)) {
            locationManager.requestLocationUpdates(provider, 0L, 0f, this)
        }
        return true
    }

    fun stopLocationTracking() {
        locationManager.removeUpdates(this)
    }

    /** The location as a LatLng; the default position when there is none. */
    fun handleLocationResult(location: Location?): LatLng =
        if (location == null) LatLng(24.774265, 46.738586) else LatLng(location.latitude, location.longitude)

    override fun onLocationChanged(location: Location) {}
}
