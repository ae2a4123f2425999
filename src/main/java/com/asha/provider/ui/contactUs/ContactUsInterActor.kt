/*
 * Sends the contact request through Retrofit's asynchronous queue and maps its outcome onto the
 * output's callbacks. onServiceRunning fires before the call is queued, and afterwards exactly one
 * of success, error or failure follows. A ServiceApi is created from RetroWeb's client on each
 * call.
 */
package com.asha.provider.ui.contactUs

import com.asha.provider.base.MVPBaseInteractorOutput
import com.asha.provider.models.BaseResponse
import com.asha.provider.network.RetroWeb
import com.asha.provider.network.ServiceApi

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ContactUsInterActor : ContactUsContract.InterActor {

    override fun contactUs(
        auth:String,
        email: String,
        subject: String,
        messageContent: String,
        output: MVPBaseInteractorOutput<BaseResponse>
    ) {
        output.onServiceRunning()
        val call: Call<BaseResponse> = (RetroWeb.getClient().create(ServiceApi::class.java)).contactUs(auth,email, subject, messageContent)


        call.enqueue(object : Callback<BaseResponse> {
            override fun onResponse(call: Call<BaseResponse>, response: Response<BaseResponse>) {

                // isSuccessful means an HTTP code in 200..299; any other code that still produced
                // a response goes to onResponseError.
                if (response.isSuccessful) {
                    output.onResponseSuccess(response)
                } else {
                    output.onResponseError(response)
                }
            }

            override fun onFailure(call: Call<BaseResponse>, t: Throwable) {
                output.onResponseFailure(t)
            }
        })
    }
}
