/*
 * Pairs a numeric id with a name; data class equality compares both.
 */
package com.asha.provider.models.country

data class Country(
    val id: Int,
    val name: String
)
