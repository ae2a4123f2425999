/*
 * Fetches one category's services over Retrofit and turns the outcome into
 * `MVPBaseInteractorOutput` calls. `onServiceRunning` fires first. The request is then enqueued
 * asynchronously, and exactly one of success, error or failure is reported when Retrofit answers.
 */
package com.asha.provider.ui.categoryServices

import com.asha.provider.base.MVPBaseInteractorOutput
import com.asha.provider.models.services.CategoryServicesRespons
import com.asha.provider.network.RetroWeb
import com.asha.provider.network.ServiceApi
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class CategoryServicesInterActor : CategoryServicesContract.InterActor{

    override fun categoryServices(auth: String, category_id: Int, output: MVPBaseInteractorOutput<CategoryServicesRespons>) {
        // Called before the request is enqueued, so the output hears that work began before it
        // receives any answer.
        output.onServiceRunning()
        RetroWeb.getClient().create(ServiceApi::class.java).getMyServices(
            auth,
            category_id
        )

            .enqueue(object : Callback<CategoryServicesRespons> {
                override fun onResponse(
                    call: Call<CategoryServicesRespons>,
                    response: Response<CategoryServicesRespons>
                ) {
                    // `isSuccessful` is true only for HTTP 2xx codes. Any other status goes to
                    // `onResponseError` with the raw response.
                    if (response.isSuccessful) {
                        output.onResponseSuccess(response)
                    } else {
                        output.onResponseError(response)
                    }

                }

                // Retrofit calls this when no HTTP response is obtained, for example on a network
                // error or when the body cannot be converted.
                override fun onFailure(call: Call<CategoryServicesRespons>, t: Throwable) {

                    output.onResponseFailure(t)

                }

            })
    }
}
