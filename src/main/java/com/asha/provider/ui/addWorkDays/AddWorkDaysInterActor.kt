/*
 * Sends the work-day request through the ServiceApi updateWorkTimes call and converts Retrofit's
 * asynchronous outcome into the interactor output's callbacks. onServiceRunning is called before
 * the request is queued, and exactly one of the success, error or failure callbacks follows.
 */
package com.asha.provider.ui.addWorkDays

import com.asha.provider.base.MVPBaseInteractorOutput
import com.asha.provider.models.BaseResponse
import com.asha.provider.models.addWorkTime.AddWorkdayRequest
import com.asha.provider.network.RetroWeb
import com.asha.provider.network.ServiceApi

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class AddWorkDaysInterActor : AddWorkDaysContract.InterActor {
    override fun addWorkDays(
        auth: String,
        days: AddWorkdayRequest,
        output: MVPBaseInteractorOutput<BaseResponse>
    ) {

        // Called before the call is queued, so the caller can show progress before any result
        // arrives.
        output.onServiceRunning()
        val updateWorkTimesCall: Call<BaseResponse> = RetroWeb.getClient()
            .create(ServiceApi::class.java)
            .updateWorkTimes(auth, days)


        updateWorkTimesCall.enqueue(object : Callback<BaseResponse> {
            override fun onResponse(
                call: Call<BaseResponse>,
                response: Response<BaseResponse>
            ) {
                // Any HTTP status outside the 2xx range counts as an error response, not as a
                // failure.
                if (response.isSuccessful) {
                    output.onResponseSuccess(response)
                } else output.onResponseError(response)
            }

            // Reached when no HTTP response was received or it could not be read, so the caller
            // gets the Throwable instead of a Response.
            override fun onFailure(call: Call<BaseResponse>, t: Throwable) {
                output.onResponseFailure(t)
            }

        })
    }
}
