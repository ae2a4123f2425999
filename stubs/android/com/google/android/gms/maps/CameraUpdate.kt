// Stand-in for com.google.android.gms:play-services-maps (it needs Google Play services, which the host lacks):
// a change of the camera, applied by GoogleMap.moveCamera/animateCamera.
package com.google.android.gms.maps

import com.google.android.gms.maps.model.CameraPosition

class CameraUpdate internal constructor(internal val transform: (CameraPosition) -> CameraPosition)
