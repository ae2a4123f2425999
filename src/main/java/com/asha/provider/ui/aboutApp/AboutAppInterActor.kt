/*
 * Runs the about-app request through Retrofit and sends its outcome to the given output.
 * onServiceRunning comes first, then Retrofit delivers one of success, error or failure.
 */
package com.asha.provider.ui.aboutApp

import com.asha.provider.base.MVPBaseInteractorOutput
import com.asha.provider.models.usage.UsagePolicyResponse
import com.asha.provider.network.RetroWeb
import com.asha.provider.network.ServiceApi

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class AboutAppInterActor : AboutAppContract.InterActor {
    /**
     * call the about app web service
     */
    override fun aboutApp(output: MVPBaseInteractorOutput<UsagePolicyResponse>) {

        // This is signalled before enqueue, so the progress state always comes before any result
        // callback.
        output.onServiceRunning()

        RetroWeb.getClient().create<ServiceApi>(ServiceApi::class.java)
            .aboutApp().enqueue(object: Callback<UsagePolicyResponse> {
                override fun onResponse(call: Call<UsagePolicyResponse>, response: Response<UsagePolicyResponse>) {
                    when{
                        // isSuccessful is true only for HTTP 2xx. A 404 or 500, for example, goes
                        // to onResponseError, where the error body is still unread.
                        response.isSuccessful-> output.onResponseSuccess(response)
                        else-> output.onResponseError(response)
                    }
                }

                override fun onFailure(call: Call<UsagePolicyResponse>, t: Throwable) {
                    output.onResponseFailure(t)
                }

            })

    }

}
