/*
 * Sends the sign-in request through Retrofit and passes the outcome to the output callbacks.
 * onServiceRunning is called on the calling thread before the request is queued. After that,
 * exactly one of three callbacks follows: success for a 2xx status, error for any other status, or
 * failure when no response was received.
 */
package com.asha.provider.ui.auth.login

import com.asha.provider.base.MVPBaseInteractorOutput
import com.asha.provider.models.auth.user.UserResponse
import com.asha.provider.network.RetroWeb
import com.asha.provider.network.ServiceApi
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class LoginInterActor : LoginContract.InterActor {
    override fun login(
        email: String, password: String, fcm: String,
        osType: String, output: MVPBaseInteractorOutput<UserResponse>
    ) {
        output.onServiceRunning()
        RetroWeb.getClient().create(ServiceApi::class.java).signIn(
            email, password, fcm, osType
        ).enqueue(object : Callback<UserResponse> {
            override fun onResponse(call: Call<UserResponse>, response: Response<UserResponse>) {
                // Retrofit's isSuccessful is true only for codes 200 to 299, so a 401 goes to
                // onResponseError with its error body.
                if (response.isSuccessful)
                    output.onResponseSuccess(response)
                else
                    output.onResponseError(response)
            }

            override fun onFailure(call: Call<UserResponse>, t: Throwable) {
                output.onResponseFailure(t)
            }

        })
    }

}
