/*
 * Fetches one reservation's details through Retrofit and reports the outcome to an output object
 * supplied by the caller. It signals onServiceRunning first, then enqueues the ServiceApi call so
 * it runs asynchronously. After that, either onResponse or onFailure runs, and each is mapped to
 * the matching output callback.
 */
package com.asha.provider.ui.reservations.reservationDetails

import com.asha.provider.base.MVPBaseInteractorOutput
import com.asha.provider.models.reservations.reservationDetails.ReservationDetailsResponse
import com.asha.provider.network.RetroWeb
import com.asha.provider.network.ServiceApi

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ReservationDetailsInterActor : ReservationDetailsContract.InterActor {

    override fun getReservationDetails(auth: String,id: Int, output: MVPBaseInteractorOutput<ReservationDetailsResponse>) {
        // This fires before the request is queued, so progress is shown even if the call then
        // fails at once.
        output.onServiceRunning()
        RetroWeb.getClient().create(ServiceApi::class.java).reservationDetails(auth,id)
            .enqueue(object : Callback<ReservationDetailsResponse> {
                override fun onResponse(
                    call: Call<ReservationDetailsResponse>,
                    response: Response<ReservationDetailsResponse>) {
                    // isSuccessful means an HTTP 2xx status. Other statuses go to onResponseError,
                    // while network or parsing failures reach onFailure.
                    if (response.isSuccessful) {
                        output.onResponseSuccess(response)
                    } else {
                        output.onResponseError(response)
                    }
                }

                override fun onFailure(call: Call<ReservationDetailsResponse>, t: Throwable) {
                    output.onResponseFailure(t)
                }
            })
    }
}
