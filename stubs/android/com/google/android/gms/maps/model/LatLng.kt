// Stand-in for com.google.android.gms:play-services-maps (it needs Google Play services, which the host lacks):
// a point in degrees. The field names are the ones Gson writes and reads.
package com.google.android.gms.maps.model

data class LatLng(@JvmField val latitude: Double, @JvmField val longitude: Double)
