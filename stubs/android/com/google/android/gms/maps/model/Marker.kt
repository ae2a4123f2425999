// Stand-in for com.google.android.gms:play-services-maps (it needs Google Play services, which the host lacks):
// a marker placed on a GoogleMap.
package com.google.android.gms.maps.model

class Marker internal constructor(
    val position: LatLng,
    val title: String?,
    val icon: BitmapDescriptor?
)
