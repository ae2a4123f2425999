/*
 * Holds two non-null strings, bref and name, compared by value as a data class.
 */
package com.asha.provider.models.aboutMe

data class Information(
    val bref: String,
    val name: String
)
