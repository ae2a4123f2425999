// Stand-in for com.google.android.gms:play-services-maps (it needs Google Play services, which the host lacks):
// makes marker icons.
package com.google.android.gms.maps.model

object BitmapDescriptorFactory {

    @JvmStatic
    fun fromResource(resourceId: Int): BitmapDescriptor = BitmapDescriptor(resourceId)
}
