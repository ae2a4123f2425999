/*
 * Lets the user pick an address by moving a map. Each time the camera stops, the centre point is
 * reverse-geocoded into a text field, and Confirm hands that address to SignUpActivity and closes
 * the screen. A device location is fetched through LocationTracker once permission is granted and
 * both GPS and network providers are on, and is stored in mSharedPrefManager, where onMapReady
 * reads it to place the first camera. Otherwise fixed fallback coordinates are stored and a dialog
 * offers the location settings.
 */
package com.asha.provider.ui.detectLocation

import android.content.Context
import android.content.Intent
import android.location.LocationManager
import android.os.Build
import android.provider.Settings
import android.util.Log
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import com.asha.provider.R
import com.asha.provider.app.Constant
import com.asha.provider.base.ParentActivity
import com.asha.provider.gps.LocationTracker
import com.asha.provider.ui.auth.signUp.SignUpActivity
import com.asha.provider.utils.CommonUtil
import com.asha.provider.utils.CommonUtil.Companion.PrintLogE
import com.asha.provider.utils.PermissionUtils
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import com.karan.churi.PermissionManager.PermissionManager
import kotlinx.android.synthetic.main.activity_detect_location.*

class DetectLocationActivity : ParentActivity(), OnMapReadyCallback {

    companion object {
        /**
         * Launches with a plain intent and no extras; the chosen address goes back through
         * SignUpActivity.address, not an activity result.
         */
        fun startActivity(appCompatActivity: AppCompatActivity) {
            appCompatActivity.startActivity(
                Intent(
                    appCompatActivity,
                    DetectLocationActivity::class.java
                )
            )
        }
    }

    private lateinit var permissionManager: PermissionManager
    // Set only by the camera idle listener, so reading it before the first idle throws
    // UninitializedPropertyAccessException.
    lateinit var startLatLng: LatLng
    var lat = 0.0
    var lng = 0.0
    // startAddress holds the text for the last idle camera centre. myAddress is what Confirm hands
    // off: onMapReady fills it from the stored location, and each idle replaces it.
    var startAddress = ""
    var myAddress = ""

    // Assigned only in onMapReady; the location success callback checks isInitialized first
    // because it can fire before the map is ready.
    private lateinit var mMap: GoogleMap
    override fun initializeComponents() {
        // from here we start getting the updates of the location
        getCurrentLocationWithPermission()

        val mapFragment = supportFragmentManager
            .findFragmentById(R.id.map) as SupportMapFragment
        mapFragment.getMapAsync(this)
        //Check all mandatory permissions
        permissionManager = object : PermissionManager() {}
        permissionManager.checkAndRequestPermissions(mActivity)
        btnConfirm.setOnClickListener {
            // The address reaches the sign-up screen through this shared field. If Confirm is
            // pressed before onMapReady runs, the initial empty string is passed.
            SignUpActivity.address = myAddress
            finish()
        }

    }

    override fun onMapReady(googleMap: GoogleMap) {
        mMap = googleMap
        // The location request finishes later, so the lines below use whatever location is stored
        // at this moment, possibly the fallback.
        getCurrentLocationWithPermission()

        lat = mSharedPrefManager.location.latitude
        lng = mSharedPrefManager.location.longitude

        myAddress = CommonUtil.getCompleteAddressString(mContext, lat, lng)

        val currentLocation = LatLng(lat, lng)
        // Jumps to the point first, then animates to zoom level 10 around the same target.
        mMap.moveCamera(CameraUpdateFactory.newLatLng(currentLocation))
        mMap.animateCamera(
            CameraUpdateFactory.newCameraPosition(
                CameraPosition.Builder().target(currentLocation)
                    .zoom(10f).build()
            )
        )
        // Fires whenever the map stops moving, including after the animation above. For example,
        // stopping at 10.0, 20.0 sets lat to 10.0, lng to 20.0 and myAddress to that point's
        // address.
        mMap.setOnCameraIdleListener {
            startLatLng = mMap.cameraPosition?.target
                ?: throw NullPointerException()
            startAddress = CommonUtil.getCompleteAddressString(
                mContext,
                startLatLng.latitude,
                startLatLng.longitude
            )
            etStartLocation.setText(startAddress)
            lat = startLatLng.latitude
            lng = startLatLng.longitude
            myAddress = startAddress

        }


    }

    /**
     * #####################################################
     * get current location after accept runtime permission
     * #####################################################
     */
    private fun getCurrentLocationWithPermission() {
        // When canMakeSmores returns false for LOLLIPOP_MR1, the else branch fetches the location
        // without checking permission.
        if (PermissionUtils.canMakeSmores(Build.VERSION_CODES.LOLLIPOP_MR1)) {
            if (!PermissionUtils.hasPermissions(
                    mContext,
                    *PermissionUtils.GPS_PERMISSION
                )
            ) {
                PrintLogE("Permission not granted")
                // Below SDK level M nothing is requested and nothing is fetched, so the stored
                // location stays unchanged.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                    requestPermissions(
                        PermissionUtils.GPS_PERMISSION,
                        Constant.RequestPermission.GPSEnabling
                    )
            } else {
                getCurrentLocation()
                PrintLogE("Permission is granted before")
            }
        } else {
            PrintLogE("SDK minimum than 23")
            getCurrentLocation()
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Once the user grants the location request, the location is fetched as if it had been granted before.
        if (requestCode == Constant.RequestPermission.GPSEnabling && PermissionUtils.hasPermissions(mContext, *PermissionUtils.GPS_PERMISSION))
            getCurrentLocation()
    }

    private fun getCurrentLocation() {

        val locationTracker = LocationTracker(mContext)

        val manager: LocationManager =
            mContext.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        val statusOfGPS = manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
        val statusOfNetwork = manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
        // Both providers must be enabled; if either is off, the fallback is stored and the
        // settings dialog is shown.
        if (statusOfGPS && statusOfNetwork) {
            locationTracker.startLocationTracking()
            // The success and failure callbacks run after this method returns, so the stored
            // location may be updated after onMapReady has already read it: a map that is ready
            // then moves to it. A null last location goes to handleLocationResult unchecked.
            locationTracker.fusedLocationClient.lastLocation
                .addOnSuccessListener { location ->
                    mSharedPrefManager.location = locationTracker.handleLocationResult(location)
                    if (::mMap.isInitialized) mMap.moveCamera(CameraUpdateFactory.newLatLng(mSharedPrefManager.location))
                }
                .addOnFailureListener {
                    Log.e("fromFail", "fromFail")
                    // Failure stores the fallback but, unlike success, does not move the camera.
                    mSharedPrefManager.location = LatLng(24.774265, 46.738586)
                }
            // Runs right after the listeners are attached, before either of them is called.
            locationTracker.stopLocationTracking()

        } else {
            // Same fallback as the failure path, stored before the dialog so onMapReady has a
            // value to read.
            mSharedPrefManager.location = LatLng(24.774265, 46.738586)
            buildAlertMessageNoGps()
        }
    }

    private fun buildAlertMessageNoGps() {
        val builder = AlertDialog.Builder(this.mContext)
        // Back and outside taps do not close it. Yes opens the system location settings; No only
        // dismisses it, leaving the fallback location in place.
        builder.setMessage(this.resources.getString(R.string.your_gps_not_enabled))
            .setCancelable(false)
            .setPositiveButton(mContext.resources.getString(R.string.yes)) { _, _ ->
                startActivity(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS))

            }
            .setNegativeButton(mContext.resources.getString(R.string.no)) { dialog, _ -> dialog.cancel() }
        val alert = builder.create()
        alert.show()
    }


    // The layout and the overrides below answer ParentActivity hooks: the toolbar and back button
    // are on, and full screen is off.
    override fun getLayoutResource(): Int = R.layout.activity_detect_location


    override fun isEnableToolbar(): Boolean = true
    override fun isEnableBack(): Boolean = true
    override fun hideInputType(): Boolean = true
    override fun isFullScreen(): Boolean = false
    override fun isRecycle(): Boolean = false


}
