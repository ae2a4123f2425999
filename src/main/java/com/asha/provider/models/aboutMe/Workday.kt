/*
 * Serializable, mutable record of day id and name, provider id, from/to time strings and an
 * isChosen flag.
 */
package com.asha.provider.models.aboutMe

import java.io.Serializable

data class Workday (
    var day_id: Int,
    var day_name: String,
    var provider_id: Int,
    var time_from: String,
    var time_to: String,
    var isChosen: Boolean,
    ) : Serializable
