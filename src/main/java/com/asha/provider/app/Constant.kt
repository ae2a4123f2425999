/*
 * Groups app-wide constants: a shared-preference key and a request code.
 */
package com.asha.provider.app

object Constant {

    object SharedPrefKey {
        const val IS_NOTIFICATION = "asha_is_notification"
    }

    object RequestPermission {
        const val GPSEnabling = 1001
    }
}
