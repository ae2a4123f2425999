/*
 * Supported app languages, each paired with its locale language code.
 */
package com.asha.provider.utils

enum class LanguageCode(val code: String) {
    AR("ar"), EN("en")
}
