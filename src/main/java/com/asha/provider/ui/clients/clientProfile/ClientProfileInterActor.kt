/*
 * Fetches one client's profile and reports the outcome to an MVPBaseInteractorOutput.
 * onServiceRunning is signalled before the request is queued. The callback then sends transport
 * failures to onResponseFailure, 2xx responses to onResponseSuccess and any other status to
 * onResponseError.
 */
package com.asha.provider.ui.clients.clientProfile

import com.asha.provider.base.MVPBaseInteractorOutput
import com.asha.provider.models.clients.ClientResponse
import com.asha.provider.network.RetroWeb
import com.asha.provider.network.ServiceApi

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ClientProfileInterActor : ClientProfileContract.InterActor {

    override fun getClientProfile(auth: String, clientId: Int, output: MVPBaseInteractorOutput<ClientResponse>) {

        output.onServiceRunning()

        val service = RetroWeb.getClient().create(ServiceApi::class.java)

        // enqueue is asynchronous, and on Android Retrofit delivers these callbacks on the main
        // thread.
        service.getClientProfile(auth, clientId).enqueue(object : Callback<ClientResponse> {
            override fun onFailure(call: Call<ClientResponse>, t: Throwable) {
                output.onResponseFailure(t)
            }

            override fun onResponse(call: Call<ClientResponse>, response: Response<ClientResponse>) {
                if (response.isSuccessful) {
                    output.onResponseSuccess(response)
                } else {
                    output.onResponseError(response)
                }
            }
        })

    }
}
