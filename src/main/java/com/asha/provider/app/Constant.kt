package com.asha.provider.app

object Constant {

    object SharedPrefKey {
        const val IS_nOTIFICATION = "asha_is_notification"
    }

    object RequestPermission {
        const val GPSEnabling = 1001
    }
}
