/*
 * Serializable holder of one mutable, non-null text string.
 */
package com.asha.provider.models.aboutMe

import java.io.Serializable

data class Note(
    var text: String,
) : Serializable
