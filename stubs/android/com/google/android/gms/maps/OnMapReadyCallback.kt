// Stand-in for com.google.android.gms:play-services-maps (it needs Google Play services, which the host lacks):
// told when a map fragment's GoogleMap can be used.
package com.google.android.gms.maps

fun interface OnMapReadyCallback {
    fun onMapReady(googleMap: GoogleMap)
}
