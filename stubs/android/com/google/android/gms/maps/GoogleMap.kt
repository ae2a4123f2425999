// Stand-in for com.google.android.gms:play-services-maps (it needs Google Play services, which the host lacks):
// keeps the camera position, the markers and the style; draws nothing. As on a device, the
// camera-idle listener is called on the main thread after the camera has moved.
package com.google.android.gms.maps

import android.os.Handler
import android.os.Looper
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MapStyleOptions
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import org.json.JSONArray
import org.json.JSONException

class GoogleMap internal constructor() {

    fun interface OnCameraIdleListener {
        fun onCameraIdle()
    }

    var cameraPosition: CameraPosition = CameraPosition(LatLng(0.0, 0.0), 0f)
        private set

    /** The markers added since the last clear(), oldest first. */
    val markers: List<Marker>
        get() = markerList.toList()

    /** The style last set, or null for the default one. */
    var mapStyle: MapStyleOptions? = null
        private set

    private val markerList = ArrayList<Marker>()
    private var onCameraIdleListener: OnCameraIdleListener? = null
    private val handler = Handler(Looper.getMainLooper())

    // One notice for moves made back to back, as the camera only comes to rest after the last.
    private val cameraIdle = Runnable { onCameraIdleListener?.onCameraIdle() }

    fun moveCamera(update: CameraUpdate) {
        cameraPosition = update.transform(cameraPosition)
        handler.removeCallbacks(cameraIdle)
        handler.post(cameraIdle)
    }

    /** Moves at once: there is nothing to animate. */
    fun animateCamera(update: CameraUpdate) {
        moveCamera(update)
    }

    fun setOnCameraIdleListener(listener: OnCameraIdleListener?) {
        onCameraIdleListener = listener
    }

    /** Returns false, keeping the style, when the style is not a JSON array. */
    fun setMapStyle(style: MapStyleOptions?): Boolean {
        if (style != null) {
            try {
                JSONArray(style.json)
            } catch (e: JSONException) {
                return false
            }
        }
        mapStyle = style
        return true
    }

    fun clear() {
        markerList.clear()
    }

    fun addMarker(options: MarkerOptions): Marker {
        val position = requireNotNull(options.position) { "MarkerOptions needs a position" }
        val marker = Marker(position, options.title, options.icon)
        markerList.add(marker)
        return marker
    }
}
