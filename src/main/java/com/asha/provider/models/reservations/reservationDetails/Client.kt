/*
 * Holds a client's integer id and name, both non-null and immutable.
 */
package com.asha.provider.models.reservations.reservationDetails

data class Client(
    val id: Int,
    val name: String
)
