/*
 * Describes one workday as a day number plus start and end times held as strings.
 */
package com.asha.provider.models.addWorkTime

import java.io.Serializable

class WorkdayRequest(
    val day: Int,
    val time_from: String,
    val time_to: String
) : Serializable
