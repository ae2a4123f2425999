/*
 * Sends the create and update category requests through Retrofit, building a multipart image part
 * whenever a path is given, and routes each outcome to the supplied output. Every method calls
 * onServiceRunning first, then enqueues the call asynchronously; a 2xx response goes to
 * onResponseSuccess, any other HTTP status to onResponseError, and a transport failure to
 * onResponseFailure. The class also serves as the upload-progress listener for its request bodies.
 */
package com.asha.provider.ui.addCategory

import com.asha.provider.base.MVPBaseInteractorOutput
import com.asha.provider.models.BaseResponse
import com.asha.provider.network.RetroWeb
import com.asha.provider.network.ServiceApi
import com.asha.provider.utils.ProgressRequestBody

import java.io.File

import okhttp3.MultipartBody

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class AddCategoryInterActor : AddCategoryContract.InterActor, ProgressRequestBody.UploadCallbacks {

    override fun addCategory(auth: String, image: String, nameEn: String, nameAr: String,
                             output: MVPBaseInteractorOutput<BaseResponse>) {
        output.onServiceRunning()
        // The path string becomes a File; only its last segment is sent as the filename, so
        // "/sdcard/x/pic.jpg" is uploaded as "pic.jpg" in the "image" form field.
        val file = File(image)
        // Wrapping the file reports upload progress to this class's callbacks.
        val fileBody = ProgressRequestBody(file, this)
        val fileToUpload = MultipartBody.Part.createFormData("image", file.name, fileBody)
        // A service proxy is built on every call from the client RetroWeb returns.
        val service = RetroWeb.getClient().create(ServiceApi::class.java)
        // ServiceApi takes the Arabic name before the English one, the reverse of this method's
        // parameters.
        val response = service.addCategory(auth, fileToUpload, nameAr, nameEn)
        response.enqueue(object : Callback<BaseResponse> {
            override fun onResponse(call: Call<BaseResponse>, response: Response<BaseResponse>) {
                // isSuccessful covers codes 200 to 299; a 422 with a JSON error body, for example,
                // goes to onResponseError.
                if (response.isSuccessful)
                    output.onResponseSuccess(response)
                else output.onResponseError(response)

            }

            override fun onFailure(call: Call<BaseResponse>, t: Throwable) {
                output.onResponseFailure(t)
            }
        })

    }

    override fun updateCategory(auth: String, categoryId: Int,  nameEn: String, nameAr: String,
                                output: MVPBaseInteractorOutput<BaseResponse>) {
        output.onServiceRunning()
        val service = RetroWeb.getClient().create(ServiceApi::class.java)
        // No multipart part here; only the id and the two names, again Arabic first.
        val response = service.updateCategory(auth, categoryId,nameAr, nameEn)
        response.enqueue(object : Callback<BaseResponse> {
            override fun onResponse(call: Call<BaseResponse>, response: Response<BaseResponse>) {
                if (response.isSuccessful)
                    output.onResponseSuccess(response)
                else output.onResponseError(response)

            }

            override fun onFailure(call: Call<BaseResponse>, t: Throwable) {
                output.onResponseFailure(t)
            }
        })

    }

    override fun updateCategoryWithImage(auth: String, categoryId: Int, image: String, nameEn: String, nameAr: String,
                                         output: MVPBaseInteractorOutput<BaseResponse>) {
        output.onServiceRunning()
        val file = File(image)
        val fileBody = ProgressRequestBody(file, this)
        val fileToUpload = MultipartBody.Part.createFormData("image", file.name, fileBody)
        val service = RetroWeb.getClient().create(ServiceApi::class.java)
        // In this call the image part comes before the category id.
        val response = service.updateCategoryWithImage(auth,fileToUpload, categoryId,nameAr, nameEn)
        response.enqueue(object : Callback<BaseResponse> {
            override fun onResponse(call: Call<BaseResponse>, response: Response<BaseResponse>) {
                if (response.isSuccessful)
                    output.onResponseSuccess(response)
                else output.onResponseError(response)

            }

            override fun onFailure(call: Call<BaseResponse>, t: Throwable) {
                output.onResponseFailure(t)
            }
        })

    }


    /**
     * Progress events are received but nothing is done with them, so no upload percentage reaches
     * the screen.
     */
    override fun onProgressUpdate(percentage: Int) {
    }

    override fun onError() {
    }

    override fun onFinish() {
    }

}
