/*
 * Wraps a ReservationDetails payload in `data`, alongside the string message and status fields.
 */
package com.asha.provider.models.reservations.reservationDetails

data class ReservationDetailsResponse(
    val data: ReservationDetails,
    val message: String,
    val status: String
)
