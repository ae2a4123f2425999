/*
 * Aggregates one reservation: client, provider and Stuff references, a list of services, and an
 * integer total. The date and time are kept as raw strings, not parsed into date types.
 */
package com.asha.provider.models.reservations.reservationDetails

data class ReservationDetails(
    val client: Client,
    val client_id: Int,
    val date: String,
    val id: Int,
    val provider_id: Int,
    val services: ArrayList<Service>,
    val stuff: Stuff,
    val time: String,
    val total: Int
)
