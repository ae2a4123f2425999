/*
 * Carries only an integer id, with no other fields or behaviour.
 */
package com.asha.provider.models.reservations.reservationDetails

data class Stuff(
    val id: Int
)
