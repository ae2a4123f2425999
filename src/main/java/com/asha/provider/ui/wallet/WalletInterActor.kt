/*
 * Fetches the wallet through Retrofit without blocking the caller and turns the outcome into
 * output callbacks. onServiceRunning always comes first, and later exactly one of success, error
 * or failure follows.
 */
package com.asha.provider.ui.wallet

import com.asha.provider.base.MVPBaseInteractorOutput
import com.asha.provider.models.auth.user.UserResponse
import com.asha.provider.network.RetroWeb
import com.asha.provider.network.ServiceApi
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class WalletInterActor : WalletContract.InterActor {
    override fun getWallet(auth: String, output: MVPBaseInteractorOutput<UserResponse>) {
        // Called before the request is queued, so the view's progress shows right away on the
        // caller's thread.
        output.onServiceRunning()
        RetroWeb.getClient().create(ServiceApi::class.java)
                .getWallet(auth).enqueue(object : Callback<UserResponse>{
                    override fun onFailure(call: Call<UserResponse>, t: Throwable) {
                        output.onResponseFailure(t)
                    }

                    override fun onResponse(call: Call<UserResponse>, response: Response<UserResponse>) {
                        // A response with a status outside 2xx counts as an error, not a failure.
                        // onFailure covers requests that never produce a usable response.
                        if(response.isSuccessful) output.onResponseSuccess(response) else output.onResponseError(response)
                    }
                })
    }
}
