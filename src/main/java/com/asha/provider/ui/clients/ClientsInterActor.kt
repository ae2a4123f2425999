/*
 * Performs the client-list request for ClientsPresenter and reports the outcome through the given
 * MVPBaseInteractorOutput. onServiceRunning is called before the call is queued, and Retrofit
 * later delivers exactly one of onResponse or onFailure asynchronously.
 */
package com.asha.provider.ui.clients

import com.asha.provider.base.MVPBaseInteractorOutput
import com.asha.provider.models.clients.ClientsResponse
import com.asha.provider.network.RetroWeb
import com.asha.provider.network.ServiceApi
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ClientsInterActor : ClientsContract.InterActor{
    override fun getAllClients(
        auth: String,
        searchByName: String?,
        email: String?,
        mobile: String?,
        output: MVPBaseInteractorOutput<ClientsResponse>
    ) {
        output.onServiceRunning()
        RetroWeb
                .getClient()
                .create(ServiceApi::class.java)
                .getAllClients(auth,searchByName,email,mobile)
                .enqueue(object : Callback<ClientsResponse>{
                    override fun onResponse(
                        call: Call<ClientsResponse>,
                        response: Response<ClientsResponse>
                    ) {
                       // isSuccessful means an HTTP status in 200–299. Any other status, such as
                       // 404 or 500, goes to onResponseError with its error body still unread.
                       if (response.isSuccessful){
                           output.onResponseSuccess(response)
                       }else{
                           output.onResponseError(response)
                       }
                    }

                    // Reached when no HTTP response was obtained, for example because of a network
                    // or parsing failure.
                    override fun onFailure(call: Call<ClientsResponse>, t: Throwable) {
                        output.onResponseFailure(t)
                    }

                })
    }

}
