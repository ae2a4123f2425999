/*
 * Fetches the About Me data with Retrofit and reports to the given output: running before the
 * request is queued, then success, error or failure once Retrofit answers on its callback.
 */
package com.asha.provider.ui.main.home.aboutMe

import com.asha.provider.base.MVPBaseInteractorOutput
import com.asha.provider.models.aboutMe.AboutMeResponse
import com.asha.provider.network.RetroWeb
import com.asha.provider.network.ServiceApi
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class AboutMeInterActor : AboutMeContract.InterActor {

    override fun aboutMe(auth: String, output: MVPBaseInteractorOutput<AboutMeResponse>) {
        output.onServiceRunning()
        var mService = RetroWeb.getClient().create(ServiceApi::class.java)
        mService.aboutMe(auth).enqueue(object : Callback<AboutMeResponse> {

            override fun onResponse(call: Call<AboutMeResponse>, response: Response<AboutMeResponse>) {
                // Only 2xx codes count as success; other statuses go to the error path rather than
                // to onFailure.
                if (response.isSuccessful) {
                    output.onResponseSuccess(response)
                } else {
                    output.onResponseError(response)
                }

            }

            override fun onFailure(call: Call<AboutMeResponse>, t: Throwable) {
                output.onResponseFailure(t)
            }
        })
    }
}
