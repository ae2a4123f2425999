/*
 * Fetches the terms from the server through Retrofit and reports each stage to the given output.
 */
package com.asha.provider.ui.termsAndConditions

import com.asha.provider.base.MVPBaseInteractorOutput
import com.asha.provider.models.usage.UsagePolicyResponse
import com.asha.provider.network.RetroWeb
import com.asha.provider.network.ServiceApi
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class TermsAndConditionsInterActor : TermsAndConditionsContract.InterActor {
    override fun terms(output: MVPBaseInteractorOutput<UsagePolicyResponse>) {
        // Reported before the call is queued, so the presenter can show progress before any
        // callback can arrive.
        output.onServiceRunning()

        RetroWeb.getClient().create(ServiceApi::class.java)
            .termsAndConditions()
            .enqueue(object : Callback<UsagePolicyResponse> {
                override fun onFailure(call: Call<UsagePolicyResponse>, t: Throwable) {

                    output.onResponseFailure(t)
                }

                override fun onResponse(call: Call<UsagePolicyResponse>, response: Response<UsagePolicyResponse>) {
                    // isSuccessful is true for HTTP 2xx codes; other codes, such as 404, go to
                    // onResponseError with the response so its error body can be read.
                    return if (response.isSuccessful)
                        output.onResponseSuccess(response)
                    else
                        output.onResponseError(response)
                }
            })
    }
}
