/*
 * Sends block-time and employee-list requests through Retrofit and reports each outcome to a
 * caller-supplied output object. Each method calls onServiceRunning and then queues an
 * asynchronous call on a ServiceApi proxy. Retrofit later invokes exactly one of onFailure or
 * onResponse. HTTP statuses in the success range go to onResponseSuccess, other statuses go to
 * onResponseError, and calls that produced no usable response go to onResponseFailure.
 */
package com.asha.provider.ui.blockNewTime

import com.asha.provider.base.MVPBaseInteractorOutput
import com.asha.provider.models.BaseResponse
import com.asha.provider.models.stuff.EmployeesResponse
import com.asha.provider.network.RetroWeb
import com.asha.provider.network.ServiceApi
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class BlockNewTimeInterActor : BlockNewTimeContract.InterActor {

    override fun blockNewTime(
        auth: String,
        stuffId: Int,
        date: String,
        startTime: String,
        endTime: String,
        description: String,
        output: MVPBaseInteractorOutput<BaseResponse>
    ) {
        // This runs synchronously before the request is queued, so the caller can show progress
        // before any callback can arrive.
        output.onServiceRunning()

        RetroWeb.getClient().create(ServiceApi::class.java)
            .blockNewTime(
                auth,
                stuffId,
                date,
                startTime,
                endTime,
                description
            )
            .enqueue(object : Callback<BaseResponse> {
                // Reached when no HTTP response could be used, such as on a network error or a
                // body that failed to convert.
                override fun onFailure(call: Call<BaseResponse>, t: Throwable) {
                    output.onResponseFailure(t)
                }

                override fun onResponse(call: Call<BaseResponse>, response: Response<BaseResponse>) {
                    // isSuccessful covers codes 200 to 299, so a 401, for example, reaches
                    // onResponseError with its error body still unread.
                    if (response.isSuccessful) {
                        output.onResponseSuccess(response)
                    } else {
                        output.onResponseError(response)
                    }
                }

            })
    }

    override fun getAllEmployees(auth: String, output: MVPBaseInteractorOutput<EmployeesResponse>) {
        output.onServiceRunning()

        RetroWeb.getClient().create(ServiceApi::class.java)
            .getAllEmployees(auth)
            .enqueue(object : Callback<EmployeesResponse> {
                override fun onFailure(call: Call<EmployeesResponse>, t: Throwable) {
                    output.onResponseFailure(t)
                }

                override fun onResponse(call: Call<EmployeesResponse>, response: Response<EmployeesResponse>) {
                    if (response.isSuccessful) {
                        output.onResponseSuccess(response)
                    } else {
                        output.onResponseError(response)
                    }
                }

            })
    }
}
