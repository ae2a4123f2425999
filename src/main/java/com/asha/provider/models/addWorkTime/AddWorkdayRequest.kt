/*
 * Wraps a list of WorkdayRequest entries; serializing it also serializes every entry.
 */
package com.asha.provider.models.addWorkTime

import java.io.Serializable
import java.util.ArrayList

class AddWorkdayRequest(
    val days: ArrayList<WorkdayRequest>
) : Serializable
