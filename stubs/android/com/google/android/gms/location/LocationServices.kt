// Stand-in for com.google.android.gms:play-services-location (it needs Google Play services, which the host lacks):
// hands out the location client.
package com.google.android.gms.location

import android.content.Context

object LocationServices {

    @JvmStatic
    fun getFusedLocationProviderClient(context: Context): FusedLocationProviderClient =
        FusedLocationProviderClient(context)
}
