/*
 * Permission and SDK-version helpers; GPS_PERMISSION lists both location permissions.
 */
package com.asha.provider.utils

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.content.ContextCompat

object PermissionUtils {

    val GPS_PERMISSION = arrayOf(
        Manifest.permission.ACCESS_FINE_LOCATION,
        Manifest.permission.ACCESS_COARSE_LOCATION
    )

    /** Whether this device runs a version newer than version. */
    fun canMakeSmores(version: Int): Boolean = Build.VERSION.SDK_INT > version

    /**
     * True only when every listed permission is granted, so both GPS_PERMISSION entries must be
     * granted. With no permissions passed, all returns true.
     */
    fun hasPermissions(context: Context, vararg permissions: String): Boolean = permissions.all {
        ContextCompat.checkSelfPermission(context, it) == PackageManager.PERMISSION_GRANTED
    }
}
