/*
 * Sends add, update and category-list requests through Retrofit. Every method first calls
 * output.onServiceRunning, builds a ServiceApi from RetroWeb.getClient(), and enqueues an
 * asynchronous call. Each result goes to one of three outputs: onResponseSuccess for an HTTP 2xx,
 * onResponseError for any other status, and onResponseFailure when no usable response arrives. The
 * two image-bearing methods wrap the file in a ProgressRequestBody with this object as its
 * listener, but the listener's hooks are empty, so upload progress goes nowhere.
 */
package com.asha.provider.ui.addCategoryServices

import com.asha.provider.base.MVPBaseInteractorOutput
import com.asha.provider.models.BaseResponse
import com.asha.provider.models.categories.CategoriesResponse
import com.asha.provider.network.RetroWeb
import com.asha.provider.network.ServiceApi
import com.asha.provider.utils.ProgressRequestBody

import java.io.File

import okhttp3.MultipartBody

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class AddCategoryServicesInterActor
    : AddCategoryServicesContract.InterActor,
    ProgressRequestBody.UploadCallbacks {

    override fun addCategoryService(auth: String, image: String, categoryId: Int, name: String, price: String, time: String, description: String, output: MVPBaseInteractorOutput<BaseResponse>) {
        // Reported before the request is even built, so it comes ahead of any outcome callback.
        output.onServiceRunning()

        // image is read as a filesystem path, and the part's filename is its last segment:
        // "/sdcard/pics/cut.jpg" is sent as "cut.jpg" under the form key "image".
        val file = File(image)
        // Passes this as the UploadCallbacks, so progress goes to the empty hooks at the end of
        // the class.
        val requestBody = ProgressRequestBody(file, this)
        val body = MultipartBody.Part.createFormData("image", file.name, requestBody)


        // A new ServiceApi proxy is created for every request rather than kept in a field.
        val request: ServiceApi = RetroWeb.getClient().create(ServiceApi::class.java)

        val call: Call<BaseResponse> =   request.addCategoryService(auth, body, categoryId, name, price, time, description)
        call.enqueue(object : Callback<BaseResponse> {
            override fun onResponse(call: Call<BaseResponse>, response: Response<BaseResponse>) {
                // isSuccessful means a status from 200 to 299; a 422, for example, goes to
                // onResponseError with the whole Response.
                if (response.isSuccessful) output.onResponseSuccess(response) else output.onResponseError(response)
            }
            override fun onFailure(call: Call<BaseResponse>, t: Throwable) {
                // Reached on network errors or when the call cannot be built or its reply cannot
                // be converted; onResponse is not called in that case.
                output.onResponseFailure(t)
            }
        })
    }

    override fun updateService(
        auth: String,
        categoryId: Int,
        serviceId: Int,
        name: String,
        price: String,
        time: String,
        description: String,
        output: MVPBaseInteractorOutput<BaseResponse>
    ) {
        output.onServiceRunning()

        val request: ServiceApi = RetroWeb.getClient().create(ServiceApi::class.java)

        // Sends only the text fields and ids; no multipart image part is built on this path.
        val call: Call<BaseResponse> =   request.updateService(auth, categoryId, serviceId, name, price, time, description)
        call.enqueue(object : Callback<BaseResponse> {
            override fun onResponse(call: Call<BaseResponse>, response: Response<BaseResponse>) {
                if (response.isSuccessful) output.onResponseSuccess(response) else output.onResponseError(response)
            }
            override fun onFailure(call: Call<BaseResponse>, t: Throwable) {
                output.onResponseFailure(t)
            }
        })
    }

    // Follows the same steps as addCategoryService, but it also carries serviceId and calls
    // updateServiceWithImage.
    override fun updateServiceWithImage(auth: String, image: String, categoryId: Int, serviceId: Int, name: String, price: String, time: String, description: String, output: MVPBaseInteractorOutput<BaseResponse>) {
        output.onServiceRunning()

        val file = File(image)
        val requestBody = ProgressRequestBody(file, this)
        val body = MultipartBody.Part.createFormData("image", file.name, requestBody)


        val request: ServiceApi = RetroWeb.getClient().create(ServiceApi::class.java)

        val call: Call<BaseResponse> =   request.updateServiceWithImage(auth, body, categoryId, serviceId, name,  price, time, description)
        call.enqueue(object : Callback<BaseResponse> {
            override fun onResponse(call: Call<BaseResponse>, response: Response<BaseResponse>) {
                if (response.isSuccessful) output.onResponseSuccess(response) else output.onResponseError(response)
            }
            override fun onFailure(call: Call<BaseResponse>, t: Throwable) {
                output.onResponseFailure(t)
            }
        })
    }

    override fun getCategories(auth: String, output: MVPBaseInteractorOutput<CategoriesResponse>) {
        output.onServiceRunning()

        val request: ServiceApi = RetroWeb.getClient().create(ServiceApi::class.java)

        // Only the auth value is sent; the reply is parsed as CategoriesResponse.
        val call: Call<CategoriesResponse> = request.getAllCategories(auth)
        call.enqueue(object : Callback<CategoriesResponse> {
            override fun onResponse(call: Call<CategoriesResponse>, response: Response<CategoriesResponse>) {
                if (response.isSuccessful) output.onResponseSuccess(response) else output.onResponseError(response)
            }
            override fun onFailure(call: Call<CategoriesResponse>, t: Throwable) {
                output.onResponseFailure(t)
            }
        })
    }

    // The upload progress, error and finish hooks do nothing. The request's outcome is seen only
    // through the Retrofit callback.
    override fun onProgressUpdate(percentage: Int) {}
    override fun onError() {}
    override fun onFinish() {}
}
