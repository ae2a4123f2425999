/*
 * Runs the two product requests against ServiceApi asynchronously and reports every outcome to the
 * given output callback. Each method first signals onServiceRunning, then enqueues a Retrofit
 * call; an HTTP 2xx reply goes to onResponseSuccess and any other status to onResponseError, both
 * with the whole Response, while network or parsing failures go to onResponseFailure. The two
 * methods differ only in which endpoint they call.
 */
package com.asha.provider.ui.products

import com.asha.provider.base.MVPBaseInteractorOutput
import com.asha.provider.models.product.ProductsResponse
import com.asha.provider.network.RetroWeb
import com.asha.provider.network.ServiceApi

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ProductsInterActor :ProductsContract.InterActor{

    override fun getProductsByName(auth: String,searchByName: String, output: MVPBaseInteractorOutput<ProductsResponse>) {
        output.onServiceRunning()
        // A new ServiceApi proxy is created per request from RetroWeb.getClient().
        val client = RetroWeb.getClient().create(ServiceApi::class.java)
        val call = client.getProductsByName(auth,searchByName)
        call.enqueue(object : Callback<ProductsResponse> {
            override fun onResponse(call: Call<ProductsResponse>, response: Response<ProductsResponse>) {
                // isSuccessful covers status 200 to 299, so a 404 or 500 still arrives here and is
                // reported as an error, not a failure.
                if (response.isSuccessful) output.onResponseSuccess(response) else output.onResponseError(response)
            }
            override fun onFailure(call: Call<ProductsResponse>, t: Throwable) {
                output.onResponseFailure(t)
            }

        })
    }

    override fun getAllProducts(auth: String, output: MVPBaseInteractorOutput<ProductsResponse>) {
        output.onServiceRunning()
        val client = RetroWeb.getClient().create(ServiceApi::class.java)
        val call = client.getAllProducts(auth)
        call.enqueue(object : Callback<ProductsResponse> {
            override fun onResponse(call: Call<ProductsResponse>, response: Response<ProductsResponse>) {
                if (response.isSuccessful) output.onResponseSuccess(response) else output.onResponseError(response)
            }
            override fun onFailure(call: Call<ProductsResponse>, t: Throwable) {
                output.onResponseFailure(t)
            }

        })
    }
}
