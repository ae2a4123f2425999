/*
 * Reads and applies the app language saved by LanguagePrefManager and returns a context configured
 * for it.
 */
package com.asha.provider.utils

import android.content.Context
import android.content.res.Configuration
import com.asha.provider.preferences.LanguagePrefManager
import java.util.Locale

object LocaleHelper {

    fun getLanguage(context: Context): String = LanguagePrefManager(context).appLanguage

    /**
     * Keeps language as the app's language and returns context configured for it.
     */
    fun setLocale(context: Context, language: String): Context {
        LanguagePrefManager(context).setAppLanguage(language)
        val locale = Locale(language)
        // Also sets the JVM default locale, so formatting that uses Locale.getDefault follows the
        // chosen language.
        Locale.setDefault(locale)
        val config = Configuration(context.resources.configuration)
        config.setLocale(locale)
        // Gives right-to-left layouts for languages such as Arabic.
        config.setLayoutDirection(locale)
        return context.createConfigurationContext(config)
    }
}
