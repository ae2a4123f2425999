/*
 * Sends the notification toggle to the server through Retrofit and maps the outcome to exactly one
 * of three output calls. onServiceRunning fires before the request is queued. A 2xx reply then
 * goes to onResponseSuccess, any other status to onResponseError, and a transport or parsing
 * failure to onResponseFailure.
 */
package com.asha.provider.ui.settings

import com.asha.provider.base.MVPBaseInteractorOutput
import com.asha.provider.models.BaseResponse
import com.asha.provider.network.RetroWeb
import com.asha.provider.network.ServiceApi
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class SettingsInterActor : SettingsContract.InterActor {
    override fun notificationToggle(auth: String, toggle: Boolean, output: MVPBaseInteractorOutput<BaseResponse>) {
        output.onServiceRunning()
        val client = RetroWeb.getClient().create(ServiceApi::class.java)
        val responseCall = client.notificationsToggle(auth,toggle)
        // enqueue is asynchronous, so notificationToggle returns before any of these callbacks
        // runs.
        responseCall.enqueue(object : Callback<BaseResponse> {

            override fun onResponse(call: Call<BaseResponse>, response: Response<BaseResponse>) {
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
