/*
 * Sends client create and edit requests through the Retrofit service from RetroWeb and passes each
 * outcome to the caller's MVPBaseInteractorOutput. Each method first signals onServiceRunning and
 * then enqueues the call asynchronously. A reply with a 2xx status goes to onResponseSuccess, any
 * other HTTP status goes to onResponseError with the whole Response, and a thrown network or
 * parsing failure goes to onResponseFailure. The edit that carries an image wraps the file in a
 * ProgressRequestBody that reports back to this object.
 */
package com.asha.provider.ui.clients.addEditClient

import com.asha.provider.base.MVPBaseInteractorOutput
import com.asha.provider.models.clients.ClientResponse
import com.asha.provider.network.RetroWeb
import com.asha.provider.network.ServiceApi
import com.asha.provider.utils.ProgressRequestBody

import java.io.File

import okhttp3.MultipartBody

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ClientInterActor : ClientContract.InterActor, ProgressRequestBody.UploadCallbacks {
    override fun addNewClient(
        auth: String, firstName: String, lastName: String, firstMobile: String, secondMobile: String,
        email: String, notificationBy: String, acceptAdvertisement: String, notes: String,
        output: MVPBaseInteractorOutput<ClientResponse>
    ) {
        // This is signalled before enqueue, so the caller hears that the request is running before
        // any reply can arrive.
        output.onServiceRunning()
        RetroWeb.getClient().create(ServiceApi::class.java)
            .addNewClient(
                auth, firstName, lastName, firstMobile, secondMobile, email, notificationBy,
                acceptAdvertisement, notes
            )
            .enqueue(object : Callback<ClientResponse> {
                override fun onFailure(call: Call<ClientResponse>, t: Throwable) {
                    output.onResponseFailure(t)
                }

                override fun onResponse(
                    call: Call<ClientResponse>,
                    response: Response<ClientResponse>
                ) {
                    // isSuccessful covers codes 200 to 299. A 422, for example, goes to
                    // onResponseError, and its body isn't read here.
                    if (response.isSuccessful)
                        output.onResponseSuccess(response)
                    else
                        output.onResponseError(response)
                }
            })
    }

    override fun editClient(
        auth: String, clientId: Int, firstName: String, lastName: String, firstMobile: String,
        secondMobile: String, email: String, notificationBy: String, acceptAdvertisement: String,
        notes: String, gender: String, image: String, output: MVPBaseInteractorOutput<ClientResponse>
    ) {
        output.onServiceRunning()
        // image is taken as a file path on the device. The form part is named "image" and carries
        // the file's own name, so /x/photo.jpg uploads as photo.jpg.
        val file = File(image)
        // Passing this sends upload progress to onProgressUpdate and onFinish below.
        val fileBody = ProgressRequestBody(file, this)

        val filePart = MultipartBody.Part.createFormData("image", file.name, fileBody)

        val call = RetroWeb.getClient().create(ServiceApi::class.java)
            .editClient(
                auth, clientId, firstName, lastName, firstMobile, secondMobile, email, notificationBy,
                acceptAdvertisement, notes, gender, filePart
            )

        call.enqueue(object : Callback<ClientResponse> {
                override fun onFailure(call: Call<ClientResponse>, t: Throwable) {
                    output.onResponseFailure(t)
                }

                override fun onResponse(
                    call: Call<ClientResponse>,
                    response: Response<ClientResponse>
                ) {
                    if (response.isSuccessful)
                        output.onResponseSuccess(response)
                    else
                        output.onResponseError(response)
                }
            })
    }

    override fun editClient(
        auth: String, clientId: Int, firstName: String, lastName: String, firstMobile: String,
        secondMobile: String, email: String, notificationBy: String, acceptAdvertisement: String,
        notes: String, gender: String, output: MVPBaseInteractorOutput<ClientResponse>
    ) {
        output.onServiceRunning()
        // Same flow as addNewClient, but for an edit sent with no image part.
        RetroWeb.getClient().create(ServiceApi::class.java)
            .editClient(
                auth, clientId, firstName, lastName, firstMobile, secondMobile, email, notificationBy,
                acceptAdvertisement, notes, gender
            )
            .enqueue(object : Callback<ClientResponse> {
                override fun onFailure(call: Call<ClientResponse>, t: Throwable) {
                    output.onResponseFailure(t)
                }

                override fun onResponse(
                    call: Call<ClientResponse>,
                    response: Response<ClientResponse>
                ) {
                    if (response.isSuccessful)
                        output.onResponseSuccess(response)
                    else
                        output.onResponseError(response)
                }
            })
    }


    /**
     * The upload callbacks are empty, so the request's outcome reaches output only through the
     * Retrofit callbacks above.
     */
    override fun onError() {

    }

    override fun onProgressUpdate(percentage: Int) {
    }

    override fun onFinish() {
    }

}
