/*
 * Runs the three network calls behind the work screen through Retrofit: fetch the list, upload one
 * image as a multipart form, and delete a work by id. Each method first reports onServiceRunning
 * and then enqueues the call, so it returns before any reply arrives. A 2xx reply goes to
 * onResponseSuccess, any other HTTP status goes to onResponseError, and a transport failure or
 * exception goes to onResponseFailure. The upload progress callbacks are implemented with empty
 * bodies.
 */
package com.asha.provider.ui.main.home.myWork

import com.asha.provider.base.MVPBaseInteractorOutput
import com.asha.provider.models.BaseResponse
import com.asha.provider.models.myWork.MyWorkResponse
import com.asha.provider.network.RetroWeb
import com.asha.provider.network.ServiceApi
import com.asha.provider.utils.ProgressRequestBody
import java.io.File
import okhttp3.MultipartBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class MyWorkInterActor: MyWorkContract.InterActor, ProgressRequestBody.UploadCallbacks {
    override fun getMyWork(auth: String, output: MVPBaseInteractorOutput<MyWorkResponse>) {
        // Called synchronously before the request is enqueued, so the progress dialog is up before
        // any reply can arrive.
        output.onServiceRunning()
       RetroWeb.getClient().create(ServiceApi::class.java).getMyWork(auth)
                .enqueue(object : Callback<MyWorkResponse> {
                    override fun onFailure(call: Call<MyWorkResponse>, t: Throwable) {
                        output.onResponseFailure(t)
                    }

                    override fun onResponse(call: Call<MyWorkResponse>, response: Response<MyWorkResponse>) {
                        // isSuccessful means a status from 200 to 299; a 404, for example, goes to
                        // onResponseError with its error body.
                        if (response.isSuccessful) {
                            output.onResponseSuccess(response)
                        } else {
                            output.onResponseError(response)
                        }
                    }
                })
    }

    override fun addWork(auth: String, image: String, output: MVPBaseInteractorOutput<BaseResponse>) {
        output.onServiceRunning()

        // The string is treated as a file path. The file is wrapped in ProgressRequestBody, which
        // reports upload events back to this object.
        val file = File(image)
        val fileBody = ProgressRequestBody(file, this)
        // The file is sent under the form field "image", with its own file name as the filename.
        val filePart = MultipartBody.Part.createFormData("image", file.name, fileBody)

        val request = RetroWeb.getClient().create(ServiceApi::class.java)

        request.addWork(auth, filePart)
                .enqueue(object : Callback<BaseResponse> {
                    override fun onFailure(call: Call<BaseResponse>, t: Throwable) {
                        output.onResponseFailure(t)
                    }

                    override fun onResponse(call: Call<BaseResponse>, response: Response<BaseResponse>) {
                        if (response.isSuccessful) {
                            output.onResponseSuccess(response)
                        } else {
                            output.onResponseError(response)
                        }
                    }
                })
    }

    override fun deleteWork(auth: String, id: Int, output: MVPBaseInteractorOutput<BaseResponse>) {
        output.onServiceRunning()
        RetroWeb.getClient().create(ServiceApi::class.java)
                .deleteWork(auth,id)
                .enqueue(object : Callback<BaseResponse> {
                    override fun onFailure(call: Call<BaseResponse>, t: Throwable) {
                        output.onResponseFailure(t)
                    }

                    override fun onResponse(call: Call<BaseResponse>, response: Response<BaseResponse>) {
                        if (response.isSuccessful) {
                            output.onResponseSuccess(response)
                        } else {
                            output.onResponseError(response)
                        }
                    }
                })
    }

    /**
     * Progress, error and finish events from the upload body arrive here and are ignored.
     */
    override fun onProgressUpdate(percentage: Int) {

    }

    override fun onError() {

    }

    override fun onFinish() {

    }
}
