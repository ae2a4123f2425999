/*
 * Runs the two category requests, fetching the list and deleting one by id, asynchronously through
 * Retrofit and reports each outcome to the output the caller passes in. Each request calls
 * onServiceRunning first. After that it makes one of three calls: onResponseSuccess for an HTTP
 * 2xx, onResponseError for any other HTTP code, or onResponseFailure when no usable response came
 * back.
 */
package com.asha.provider.ui.main.home.categories

import com.asha.provider.base.MVPBaseInteractorOutput
import com.asha.provider.models.BaseResponse
import com.asha.provider.models.categories.CategoriesResponse
import com.asha.provider.network.RetroWeb
import com.asha.provider.network.ServiceApi

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class CategoriesInterActor : CategoriesContract.InterActor {


    override fun getCategories(auth: String, output: MVPBaseInteractorOutput<CategoriesResponse>) {
        // Called synchronously before the request is queued, so the progress display starts before
        // any result.
        output.onServiceRunning()

        // A new ServiceApi proxy is made from the RetroWeb client on every call.
        val service = RetroWeb.getClient().create(ServiceApi::class.java)

        service.getAllCategories(auth).enqueue(object : Callback<CategoriesResponse> {
            override fun onResponse(call: Call<CategoriesResponse>, response: Response<CategoriesResponse>) {
                // isSuccessful is true only for codes 200 to 299; a 401, for example, goes to
                // onResponseError with the response kept so its error body can be read.
                if (response.isSuccessful) {
                    output.onResponseSuccess(response)
                } else {
                    output.onResponseError(response)
                }
            }

            // Reached when the request could not run or its response could not be processed, such
            // as with no network.
            override fun onFailure(call: Call<CategoriesResponse>, t: Throwable) {
                output.onResponseFailure(t)
            }
        })
    }

    override fun deleteCategory(
        auth: String,
        categoryId: Int,
        output: MVPBaseInteractorOutput<BaseResponse>
    ) {
        output.onServiceRunning()

        val service = RetroWeb.getClient().create(ServiceApi::class.java)

        // Follows the same order of output calls as getCategories, with a BaseResponse body.
        service.deleteCategories(auth, categoryId).enqueue(object : Callback<BaseResponse> {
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
