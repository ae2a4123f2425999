// Stand-in for com.google.android.gms:play-services-maps (it needs Google Play services, which the host lacks):
// a marker icon, kept as the drawable resource it comes from.
package com.google.android.gms.maps.model

class BitmapDescriptor internal constructor(val resourceId: Int)
