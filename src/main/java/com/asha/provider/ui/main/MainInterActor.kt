/*
 * Performs the logout request with Retrofit and reports each stage to the given output: running
 * before the call is queued, then success, error or failure when Retrofit answers asynchronously.
 */
package com.asha.provider.ui.main

import com.asha.provider.base.MVPBaseInteractorOutput
import com.asha.provider.models.BaseResponse
import com.asha.provider.network.RetroWeb
import com.asha.provider.network.ServiceApi
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class MainInterActor : MainContract.InterActor {

    override fun logout(auth: String, output: MVPBaseInteractorOutput<BaseResponse>) {
        output.onServiceRunning()
        var mService = RetroWeb.getClient().create(ServiceApi::class.java)
        mService.logOut(auth).enqueue(object : Callback<BaseResponse> {

            override fun onResponse(call: Call<BaseResponse>, response: Response<BaseResponse>) {
                // Status codes outside 200–299 still arrive here, not in onFailure, so they go to
                // the error path with their error body intact.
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
