/*
 * Describes one booked service: its id, its name, its time as a string, and its integer price and
 * total.
 */
package com.asha.provider.models.reservations.reservationDetails

data class Service(
    val price: Int,
    val service_id: Int,
    val service_name: String,
    val service_time: String,
    val total: Int
)
