/*
 * Keeps the app's session and settings in one private SharedPreferences file, with each value
 * exposed as a property. Each getter reads a fixed key, and each setter writes that key with an
 * asynchronous apply(). Absent booleans read as false and absent tokens as an empty string, while
 * the user and location objects are stored as Gson JSON. logout() empties the file, so every
 * property returns to its default afterwards.
 */
package com.asha.provider.preferences

import android.content.Context
import android.content.SharedPreferences

import com.asha.provider.app.Constant
import com.asha.provider.models.auth.user.UserModel
import com.google.android.gms.maps.model.LatLng
import com.google.gson.Gson

class SharedPrefManager(internal var mContext: Context) {

    /**
     * Every instance opens the same named file, so values written through one instance are visible
     * through any other.
     */
    private var mSharedPreferences: SharedPreferences =
        mContext.getSharedPreferences("asha_shared_pref", Context.MODE_PRIVATE)


    /**
     * Login Status
     */
    var loginStatus: Boolean
        get() {
            return mSharedPreferences.getBoolean("asha_login_status", false)
        }
        set(status) {
            mSharedPreferences.edit().putBoolean("asha_login_status", status).apply()
        }

    /**
     * First time flag
     */
    var firstTime: Boolean
        get() {
            return mSharedPreferences.getBoolean("asha_guest_first_time", false)
        }
        set(status) {
            mSharedPreferences.edit().putBoolean("asha_guest_first_time", status).apply()
        }

    /**
     * Stored user data
     */
    var userData: UserModel
        get() {
            // Store a user before reading this. With no entry, getString yields null, and Gson
            // turns that into null rather than a UserModel.
            return Gson().fromJson(
                mSharedPreferences.getString("asha_user_data", null),
                UserModel::class.java
            )
        }
        set(userModel) = mSharedPreferences.edit().putString("asha_user_data", Gson().toJson(userModel)).apply()

    /**
     * Stored location
     */
    var location: LatLng
        get() {
            // The location is stored as Gson JSON; until one is set, the default position.
            return Gson().fromJson(
                mSharedPreferences.getString("asha_location", null),
                LatLng::class.java) ?: LatLng(24.774265, 46.738586)
        }
        set(location) = mSharedPreferences.edit().putString("asha_location", Gson().toJson(location)).apply()


    /**
     * Device token data set and get
     */
    var deviceToken: String?
        get() {
            // A value that was never stored reads as "", not null. Setting null removes the entry,
            // so the next read gives "" again.
            return mSharedPreferences.getString("asha_device_token_data", "")
        }
        set(device_token) {
            mSharedPreferences.edit().putString("asha_device_token_data", device_token).apply()
        }
    /**
     * Authentication token data set and get
     */
    var authToken: String?
        get() {
            // Follows the same rule as deviceToken: a missing or removed entry reads as "".
            return mSharedPreferences.getString("asha_token_data", "")
        }
        set(authToken) {
            mSharedPreferences.edit().putString("asha_token_data", authToken).apply()
        }

    var guest: Boolean
        get() {
            return mSharedPreferences.getBoolean("asha_guest_status", false)
        }
        set(guest) {
            mSharedPreferences.edit().putBoolean("asha_guest_status", guest).apply()
        }


    var isNotification: Boolean
        get() {
            // The key comes from Constant rather than being written here, so other code using
            // Constant.SharedPrefKey.IS_NOTIFICATION reads the same entry.
            return mSharedPreferences.getBoolean(Constant.SharedPrefKey.IS_NOTIFICATION, false)
        }
        set(isNotification) {
            mSharedPreferences.edit().putBoolean(Constant.SharedPrefKey.IS_NOTIFICATION, isNotification).apply()
        }

    var vibration: Boolean
        get() {
            return mSharedPreferences.getBoolean("asha_vibration", false)
        }
        set(vibration) {
            mSharedPreferences.edit().putBoolean("asha_vibration", vibration).apply()
        }

    var ringTone: Boolean
        get() {
            return mSharedPreferences.getBoolean("asha_ring_tone", false)
        }
        set(ringTone) {
            mSharedPreferences.edit().putBoolean("asha_ring_tone", ringTone).apply()
        }

    /**
     * remove all shared Preferences
     */
    fun logout() {
        // clear() removes every key, including the notification, vibration and ring-tone settings.
        // After this call, loginStatus and guest read false and the tokens read "".
        mSharedPreferences.edit().clear().apply()
    }


}
