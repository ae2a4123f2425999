/*
 * Makes the three password-reset network calls, each built the same way. It signals
 * onServiceRunning, creates a ServiceApi from RetroWeb's client, enqueues the request
 * asynchronously, and routes the outcome to the caller's output. Responses with HTTP codes 200 to
 * 299 go to onResponseSuccess. Any other HTTP response goes to onResponseError. Network or
 * conversion exceptions go to onResponseFailure.
 */
package com.asha.provider.ui.auth.forgetPassword

import com.asha.provider.base.MVPBaseInteractorOutput
import com.asha.provider.models.BaseResponse
import com.asha.provider.models.auth.user.UserResponse
import com.asha.provider.network.RetroWeb
import com.asha.provider.network.ServiceApi

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ForgetPasswordInterActor : ForgetPasswordContract.InterActor {
    override fun sendCode(
        email: String,
        output: MVPBaseInteractorOutput<UserResponse>
    ) {
        // This is signalled before the request is enqueued, so the caller can show progress before
        // any callback can arrive.
        output.onServiceRunning();
        // A new service proxy is created on every call. The request runs off the calling thread,
        // and on Android Retrofit delivers these callbacks on the main thread.
        RetroWeb.getClient().create(ServiceApi::class.java).sendCode(email).enqueue(object : Callback<UserResponse> {
            override fun onResponse(call: Call<UserResponse>, response: Response<UserResponse>) {
                // isSuccessful is true only for codes 200 to 299. For example, a 404 or 500
                // reaches onResponseError with its error body still unread.
                if (response.isSuccessful) {
                    output.onResponseSuccess(response)
                } else {
                    output.onResponseError(response)
                }
            }

            // This runs when no HTTP response was obtained, such as when the connection fails, so
            // the output gets no Response object.
            override fun onFailure(call: Call<UserResponse>, t: Throwable) {
                output.onResponseFailure(t)
            }
        })
    }

    override fun send(
        email: String,
        token: String,
        output: MVPBaseInteractorOutput<BaseResponse>
    ) {
        output.onServiceRunning();
        // Same flow as sendCode, but the result type is BaseResponse and both email and token are
        // sent.
        RetroWeb.getClient().create(ServiceApi::class.java).send(email,token).enqueue(object : Callback<BaseResponse> {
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

    override fun confirm(
        email: String,
        password: String,
        output: MVPBaseInteractorOutput<BaseResponse>
    ) {
        output.onServiceRunning();
        // Same pattern again, sending the email together with the new password.
        RetroWeb.getClient().create(ServiceApi::class.java).confirm(email,password).enqueue(object : Callback<BaseResponse> {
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
