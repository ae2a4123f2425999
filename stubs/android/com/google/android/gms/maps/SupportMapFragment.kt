// Stand-in for com.google.android.gms:play-services-maps (it needs Google Play services, which the host lacks):
// a fragment showing a blank map area that hands over its GoogleMap.
package com.google.android.gms.maps

import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment

class SupportMapFragment : Fragment() {

    private val googleMap = GoogleMap()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = View(inflater.context)
        view.setBackgroundColor(Color.rgb(229, 227, 223))
        return view
    }

    /** Hands the map over on the main thread, after the caller has returned. */
    fun getMapAsync(callback: OnMapReadyCallback) {
        Handler(Looper.getMainLooper()).post { callback.onMapReady(googleMap) }
    }
}
