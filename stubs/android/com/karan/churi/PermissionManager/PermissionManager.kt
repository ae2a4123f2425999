// Stand-in for com.karan.churi:PermissionManager (not served here): asks at run time for the
// dangerous permissions the app's manifest declares and that are not granted yet.
package com.karan.churi.PermissionManager

import android.app.Activity
import android.content.pm.PackageManager
import android.content.pm.PermissionInfo
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

abstract class PermissionManager {

    /**
     * Requests every dangerous permission of the manifest that is still denied.
     * Returns true when all of them are granted already (nothing is requested then).
     */
    fun checkAndRequestPermissions(activity: Activity): Boolean {
        val missing = dangerousPermissions(activity).filter {
            ContextCompat.checkSelfPermission(activity, it) != PackageManager.PERMISSION_GRANTED
        }
        if (missing.isEmpty()) return true
        ActivityCompat.requestPermissions(activity, missing.toTypedArray(), REQUEST_CODE)
        return false
    }

    private fun dangerousPermissions(activity: Activity): List<String> {
        val packageManager = activity.packageManager
        val requested = packageManager
            .getPackageInfo(activity.packageName, PackageManager.GET_PERMISSIONS)
            .requestedPermissions ?: return emptyList()
        return requested.filter { isDangerous(packageManager, it) }
    }

    // protectionLevel is deprecated for getProtection() (API 28), which the app's minimum API lacks.
    @Suppress("DEPRECATION")
    private fun isDangerous(packageManager: PackageManager, permission: String): Boolean = try {
        val info = packageManager.getPermissionInfo(permission, 0)
        info.protectionLevel and PermissionInfo.PROTECTION_MASK_BASE == PermissionInfo.PROTECTION_DANGEROUS
    } catch (e: PackageManager.NameNotFoundException) {
        // A permission the system does not know cannot be granted at run time.
        false
    }

    companion object {
        const val REQUEST_CODE = 7001
    }
}
