// Stand-in for com.google.android.gms:play-services-maps (it needs Google Play services, which the host lacks):
// a map style, as its JSON text.
package com.google.android.gms.maps.model

import android.content.Context

class MapStyleOptions private constructor(val json: String) {

    companion object {
        /** Reads the raw resource; throws Resources.NotFoundException when there is none. */
        @JvmStatic
        fun loadRawResourceStyle(context: Context, resourceId: Int): MapStyleOptions =
            MapStyleOptions(context.resources.openRawResource(resourceId).bufferedReader().use { it.readText() })
    }
}
