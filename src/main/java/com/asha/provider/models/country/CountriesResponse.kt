/*
 * Wraps a list of ListModel entries with message and status strings.
 */
package com.asha.provider.models.country

import com.asha.provider.models.ListModel

import java.util.ArrayList

data class CountriesResponse(
    val `data`: ArrayList<ListModel>,
    val message: String,
    val status: String
)
