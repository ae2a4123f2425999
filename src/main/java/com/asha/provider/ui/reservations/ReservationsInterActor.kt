/*
 * Fetches one day's reservations from the server through the Retrofit ServiceApi. It signals the
 * start of the request to the output, then routes the asynchronous answer to success, error or
 * failure.
 */
package com.asha.provider.ui.reservations

import com.asha.provider.base.MVPBaseInteractorOutput
import com.asha.provider.models.reservations.ReservationsResponse
import com.asha.provider.network.RetroWeb
import com.asha.provider.network.ServiceApi
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ReservationsInterActor : ReservationsContract.InterActor {

    override fun getDayReservations(auth: String, date: String, output: MVPBaseInteractorOutput<ReservationsResponse>) {
        // This is called before the request is queued, so the caller can show progress before any
        // answer arrives.
        output.onServiceRunning()
        RetroWeb.getClient().create(ServiceApi::class.java).dayReservations(auth, date).enqueue(object :
            Callback<ReservationsResponse> {
            override fun onResponse(
                call: Call<ReservationsResponse>,
                response: Response<ReservationsResponse>
            ) {
                // Only HTTP 2xx answers count as success. Any other status goes to
                // onResponseError, while transport errors with no answer reach onFailure.
                if (response.isSuccessful)
                    output.onResponseSuccess(response)
                else
                    output.onResponseError(response)
            }

            override fun onFailure(call: Call<ReservationsResponse>, t: Throwable) {
                output.onResponseFailure(t)
            }
        })
    }
}
