package com.asha.provider.preferences

import android.content.Context
import android.content.SharedPreferences
import java.util.Locale

/**
 * The app's chosen language, kept beside SharedPrefManager's file; the device's language until one
 * is chosen. LocaleHelper reads it.
 */
class LanguagePrefManager(mContext: Context) {

    private var mSharedPreferences: SharedPreferences =
        mContext.getSharedPreferences("asha_language_pref", Context.MODE_PRIVATE)

    val appLanguage: String
        get() = mSharedPreferences.getString("asha_app_language", null) ?: Locale.getDefault().language

    fun setAppLanguage(language: String) {
        mSharedPreferences.edit().putString("asha_app_language", language).apply()
    }
}
