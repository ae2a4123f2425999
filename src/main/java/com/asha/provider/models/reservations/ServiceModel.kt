/*
 * Describes one booked service, with price and total as Float; every field defaults to null, which
 * gives a no-argument constructor.
 */
package com.asha.provider.models.reservations

import java.io.Serializable

data class ServiceModel(var service_name: String?=null,
                         var name: String?=null,
                         var service_time: String?=null,
                         var service_id: Int?=null,
                         var price: Float?=null,
                         var total: Float?=null): Serializable
