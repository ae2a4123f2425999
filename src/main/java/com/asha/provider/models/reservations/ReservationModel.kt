/*
 * Describes a reservation that links a provider, a client and its booked ServiceModel entries,
 * with date and time kept as separate strings. Every field is nullable and defaults to null.
 */
package com.asha.provider.models.reservations

import com.asha.provider.models.ListModel

import java.io.Serializable
import java.util.ArrayList

data class ReservationModel(
    var id: Int?=null,
    var provider_id: Int?=null,
    var service_id: Int?=null,
    var client: ListModel? = null,
    var date: String?=null,
    var time: String?=null,
    var services: java.util.ArrayList<ServiceModel>?=null
): Serializable
