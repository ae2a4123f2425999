package com.asha.provider.utils

import android.util.Patterns
import android.widget.EditText

object ValidationUtils {

    /**
     * Shows message on editText when it is empty; returns whether it holds text.
     */
    fun emptyValidation(editText: EditText, message: String): Boolean {
        if (editText.text.isEmpty()) {
            editText.error = message
            editText.requestFocus()
            return false
        }
        return true
    }

    fun isValidEmail(email: String): Boolean = Patterns.EMAIL_ADDRESS.matcher(email).matches()
}
