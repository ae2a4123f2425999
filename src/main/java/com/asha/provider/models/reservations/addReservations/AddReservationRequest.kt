/*
 * Carries the list of services for a new reservation request, and is Serializable so the request
 * can be passed through Java object serialization.
 */
package com.asha.provider.models.reservations.addReservations

import java.io.Serializable

class AddReservationRequest(
    val services: ArrayList<ReservationServiceMode>
) : Serializable{

}
