// Stand-in for com.google.android.gms:play-services-maps (it needs Google Play services, which the host lacks):
// where the camera looks and how far it is zoomed in.
package com.google.android.gms.maps.model

class CameraPosition(@JvmField val target: LatLng, @JvmField val zoom: Float) {

    class Builder {
        private var target: LatLng? = null
        private var zoom = 0f

        fun target(target: LatLng): Builder {
            this.target = target
            return this
        }

        fun zoom(zoom: Float): Builder {
            this.zoom = zoom
            return this
        }

        fun build(): CameraPosition =
            CameraPosition(checkNotNull(target) { "CameraPosition.Builder needs target()" }, zoom)
    }
}
