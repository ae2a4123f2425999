/*
 * Holds a list of ReservationModel as data, null by default rather than empty.
 */
package com.asha.provider.models.reservations

import com.asha.provider.models.BaseResponse

import java.util.ArrayList

data class ReservationsResponse(var data: ArrayList<ReservationModel>?=null): BaseResponse()
