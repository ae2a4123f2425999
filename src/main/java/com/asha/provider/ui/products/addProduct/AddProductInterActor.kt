/*
 * Uploads a new product as a multipart Retrofit request and reports the outcome to the given
 * output. It signals onServiceRunning first, then wraps the image file in a ProgressRequestBody
 * under the form field "image". Next it builds a ServiceApi client from RetroWeb and enqueues the
 * call asynchronously. HTTP success codes go to onResponseSuccess, other statuses to
 * onResponseError, and transport failures to onResponseFailure.
 */
package com.asha.provider.ui.products.addProduct

import com.asha.provider.base.MVPBaseInteractorOutput
import com.asha.provider.models.product.ProductResponse
import com.asha.provider.network.RetroWeb
import com.asha.provider.network.ServiceApi
import com.asha.provider.utils.ProgressRequestBody
import java.io.File
import okhttp3.MultipartBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class AddProductInterActor : AddProductContract.InterActor, ProgressRequestBody.UploadCallbacks {
    override fun onProgressUpdate(percentage: Int) {

    }

    override fun onError() {

    }

    override fun onFinish() {

    }

    override fun addNewProduct(
        auth: String,
        nameAr: String,
        nameEn: String,
        descriptionAr: String,
        descriptionEn: String,
        price: String,
        image: String,
        output: MVPBaseInteractorOutput<ProductResponse>
    ) {
        // Signalled before the request is built, so the view shows progress at once.
        output.onServiceRunning()
        val file = File(image)
        // This object is passed as the upload callback target, so any progress events come back to
        // its three callbacks above.
        val requestBody = ProgressRequestBody(file, this@AddProductInterActor)
        val requestFile: MultipartBody.Part =
            MultipartBody.Part.createFormData("image", file.name, requestBody)

        val client = RetroWeb.getClient().create(ServiceApi::class.java)
        val call = client.addNewProduct(
            auth,
            nameAr,
            nameEn,
            descriptionAr,
            descriptionEn,
            price,
            requestFile
        )
        call.enqueue(object : Callback<ProductResponse> {
            override fun onResponse(
                call: Call<ProductResponse>,
                response: Response<ProductResponse>
            ) {
                // isSuccessful covers codes 200 to 299, so a 201 counts as success and a 422 goes
                // to onResponseError.
                if (response.isSuccessful) {
                    output.onResponseSuccess(response)
                } else {
                    output.onResponseError(response)
                }
            }

            override fun onFailure(call: Call<ProductResponse>, t: Throwable) {
                // Called when no HTTP response was produced, for example on a lost connection.
                output.onResponseFailure(t)
            }
        })
    }
}
