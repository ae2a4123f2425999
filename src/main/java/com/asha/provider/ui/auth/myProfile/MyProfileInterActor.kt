/*
 * Fetches the profile with Retrofit and reports to the given output. onServiceRunning fires
 * synchronously first. Then exactly one asynchronous callback follows: success for a 2xx answer,
 * error for any other status, or failure when no response arrives.
 */
package com.asha.provider.ui.auth.myProfile

import com.asha.provider.base.MVPBaseInteractorOutput
import com.asha.provider.models.auth.user.UserResponse
import com.asha.provider.network.RetroWeb
import com.asha.provider.network.ServiceApi

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class MyProfileInterActor : MyProfileContract.InterActor {
    override fun getProfile(auth: String, output: MVPBaseInteractorOutput<UserResponse>) {
        // Signalled before enqueue, so the progress overlay is showing before any callback can
        // run.
        output.onServiceRunning()

        RetroWeb.getClient().create(ServiceApi::class.java).getProfile(auth)
            .enqueue(object : Callback<UserResponse> {
                override fun onResponse(
                    call: Call<UserResponse>,
                    response: Response<UserResponse>
                ) {
                // isSuccessful means a status from 200 to 299; a 401, for example, goes to
                // onResponseError with the whole response so the caller can read its error body.
                if (response.isSuccessful){
                    output.onResponseSuccess(response)
                } else{
                    output.onResponseError(response)
                }

                }

                override fun onFailure(call: Call<UserResponse>, t: Throwable) {
                    output.onResponseFailure(t)
                }

            })
    }

}
