/*
 * Describes one employee of a provider: names, email, two mobile numbers, working hours, blocked
 * hours and the days worked.
 */
package com.asha.provider.models.stuff

import java.io.Serializable
import java.util.ArrayList

/**
 * Every property is mutable and defaults to null, so an empty instance can be built and filled in
 * step by step; the times and days are plain strings with no format checked here.
 */
data class EmployeeModel(var id: Int? = null,
                         var first_name: String? = null,
                         var last_name: String? = null,
                         var email: String? = null,
                         var provider_id: Int? = null,
                         var first_mobile: String? = null,
                         var second_mobile: String? = null,
                         var work_time_from: String? = null,
                         var work_time_to: String? = null,
                         var block_time_from: String? = null,
                         var block_time_to: String? = null,
                         var days: ArrayList<String>? = null) : Serializable
