/*
 * Shows one location on a Google map. initializeComponents requests the map asynchronously, and
 * onMapReady styles it, clears it, animates the camera to coordinates read from the launching
 * Intent and adds one marker titled with a reverse-geocoded address from getAddress.
 */
package com.asha.provider.ui.locationOnMap

import android.content.Intent
import android.content.res.Resources
import android.location.Geocoder

import androidx.appcompat.app.AppCompatActivity

import com.asha.provider.R
import com.asha.provider.base.ParentActivity
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MapStyleOptions
import com.google.android.gms.maps.model.MarkerOptions

import java.io.IOException
import java.util.Locale

class LocationOnMapActivity : ParentActivity(), OnMapReadyCallback {

    /**
     * Set only in onMapReady, so nothing may read it before the map callback has run.
     */
    private lateinit var mMap: GoogleMap
    fun startActivity(mAppCompatActivity: AppCompatActivity) {
        val intent = Intent(mAppCompatActivity, LocationOnMapActivity::class.java)
        mAppCompatActivity.startActivity(intent)
    }

    override fun getLayoutResource(): Int {
        return R.layout.activity_location_on_map
    }

    override fun hideInputType(): Boolean {
        return false
    }

    override fun isEnableBack(): Boolean {
        return true
    }

    override fun isEnableToolbar(): Boolean {
        return false
    }

    override fun isFullScreen(): Boolean {
        return false
    }

    override fun isRecycle(): Boolean {
        return false
    }

    override fun initializeComponents() {
        val mapFragment = supportFragmentManager
            .findFragmentById(R.id.location_map) as SupportMapFragment
        // The layout must hold a SupportMapFragment with id location_map or the cast fails; the
        // map later arrives through onMapReady on this activity.
        mapFragment.getMapAsync(this)
    }

    override fun onMapReady(googleMap: GoogleMap) {
        try {
            // Customise the styling of the base map using a JSON object defined
            // in a raw resource file.
            googleMap.setMapStyle(
                MapStyleOptions.loadRawResourceStyle(
                    this,
                    R.raw.green
                )
            )
        } catch (e: Resources.NotFoundException) {

        }
        this.mMap=googleMap
        // The launching Intent must carry extras or the !! throws; a missing "lat" or "lan" key
        // reads as 0.0 through Bundle.getDouble.
        val latLng= LatLng(intent.extras!!.getDouble("lat"),intent.extras!!.getDouble("lan"))
        val markerOptions = MarkerOptions()
        markerOptions.position(latLng)
        markerOptions.title(getAddress(latLng.latitude, latLng.longitude))
        markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.marke2r))

        // Clearing before adding keeps exactly one marker even if onMapReady runs again; zoom 15
        // gives roughly a street-level view.
        mMap.clear()
        mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, 15f))

        mMap.addMarker(markerOptions)
    }

    /**
     * Returns the first address line of the first geocoder match, or the no_address string when
     * there is no match or the lookup throws IOException.
     */
    private fun getAddress(lat: Double, lng: Double): String {
        val geocoder = Geocoder(this, Locale.getDefault())
        var add: String = resources.getString(R.string.no_address)
        try {
            // Up to 2 results are requested; only the first one is used
            val addresses = geocoder.getFromLocation(lat, lng, 2)
            if (addresses.isNotEmpty()) {
                add = addresses[0]
                    .getAddressLine(0)
            }
        } catch (e: IOException) {
        }

        return add
    }

}
