/*
 * Holds one service id for a reservation; the id defaults to null, allowing no-argument
 * construction.
 */
package com.asha.provider.models.reservations.addReservations

import java.io.Serializable

data class ReservationServiceMode(
    var service_id: Int? = null
) : Serializable
