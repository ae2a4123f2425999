/*
 * Runs the usage policy request asynchronously with Retrofit and reports it to the given output.
 * onServiceRunning comes first, then exactly one of success, error or failure.
 */
package com.asha.provider.ui.usagePolicy

import com.asha.provider.base.MVPBaseInteractorOutput
import com.asha.provider.models.usage.UsagePolicyResponse
import com.asha.provider.network.RetroWeb
import com.asha.provider.network.ServiceApi

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class UsagePolicyInterActor : UsagePolicyContract.InterActor {

    override fun usagePolicy(output: MVPBaseInteractorOutput<UsagePolicyResponse>) {
        output.onServiceRunning()
        // A Retrofit client and service are obtained on each call; enqueue returns at once, and
        // the result arrives later through the callback.
        RetroWeb.getClient().create(ServiceApi::class.java).usagePolicy().enqueue(object : Callback<UsagePolicyResponse> {
            override fun onResponse(
                call: Call<UsagePolicyResponse>,
                response: Response<UsagePolicyResponse>
            ) {
                // isSuccessful is true only for status codes 200 to 299; for example, a 404 or 500
                // goes to onResponseError with its error body.
                if (response.isSuccessful)
                    output.onResponseSuccess(response)
                else {
                    output.onResponseError(response)
                }
            }

            override fun onFailure(call: Call<UsagePolicyResponse>, t: Throwable) {
                // Reached when no HTTP response was obtained, such as on a network error or a body
                // that could not be converted.
                output.onResponseFailure(t)
            }
        })
    }
}
