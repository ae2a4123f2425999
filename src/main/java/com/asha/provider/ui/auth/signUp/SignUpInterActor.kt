/*
 * Runs the sign-up, country, city and profile-update requests through Retrofit, creating a
 * ServiceApi from RetroWeb's client on each call. Every method first calls output.onServiceRunning
 * and then enqueues the request asynchronously. The outcome goes to exactly one of
 * onResponseSuccess, onResponseError or onResponseFailure. Sign-up and the image variant of
 * updateProfile wrap a local file in ProgressRequestBody, with this class registered as its upload
 * callback.
 */
package com.asha.provider.ui.auth.signUp

import com.asha.provider.base.MVPBaseInteractorOutput
import com.asha.provider.models.auth.user.UserResponse
import com.asha.provider.models.country.CountriesResponse
import com.asha.provider.network.RetroWeb
import com.asha.provider.network.ServiceApi
import com.asha.provider.utils.ProgressRequestBody

import java.io.File

import okhttp3.MultipartBody

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class SignUpInterActor : SignUpContract.InterActor, ProgressRequestBody.UploadCallbacks {

    /**
     * Receives upload progress from the ProgressRequestBody instances built in signUp and the
     * image updateProfile; nothing here reaches output.
     */
    override fun onProgressUpdate(percentage: Int) {

    }

    override fun onError() {

    }

    override fun onFinish() {

    }

    override fun getCountries(output: MVPBaseInteractorOutput<CountriesResponse>) {
        output.onServiceRunning()

        // No ServiceApi instance is kept between calls, so each request builds its own from
        // RetroWeb.getClient().
        RetroWeb.getClient().create(ServiceApi::class.java).getCountries().enqueue(object : Callback<CountriesResponse> {
            override fun onResponse(call: Call<CountriesResponse>, response: Response<CountriesResponse>) {
                // isSuccessful holds only for HTTP codes 200–299. Any other status, for example
                // 422, still has a response and goes to onResponseError.
                if (response.isSuccessful) {
                    output.onResponseSuccess(response)
                } else {
                    output.onResponseError(response)
                }
            }

            // Reached when no HTTP response was obtained, such as a network failure or an
            // exception while building the request or reading the response.
            override fun onFailure(call: Call<CountriesResponse>, t: Throwable) {
                output.onResponseFailure(t)
            }
        })
    }

    override fun getCities(countryId: Int, output: MVPBaseInteractorOutput<CountriesResponse>) {
        output.onServiceRunning()

        RetroWeb.getClient().create(ServiceApi::class.java).getCities(countryId).enqueue(object : Callback<CountriesResponse> {
            override fun onResponse(call: Call<CountriesResponse>, response: Response<CountriesResponse>) {
                if (response.isSuccessful) {
                    output.onResponseSuccess(response)
                } else {
                    output.onResponseError(response)
                }
            }

            override fun onFailure(call: Call<CountriesResponse>, t: Throwable) {
                output.onResponseFailure(t)
            }
        })
    }

    override fun updateProfile(auth: String, firstName: String?, mobile: String?, email: String?, cityId: Int?, countryId: Int?, brief: String?, output: MVPBaseInteractorOutput<UserResponse>) {

        output.onServiceRunning()

        RetroWeb.getClient().create(ServiceApi::class.java).updateProfile(auth, firstName, mobile, email, cityId, countryId, brief).enqueue(object : Callback<UserResponse> {
            override fun onResponse(call: Call<UserResponse>, response: Response<UserResponse>) {
                if (response.isSuccessful) {
                    output.onResponseSuccess(response)
                } else {
                    output.onResponseError(response)
                }
            }

            override fun onFailure(call: Call<UserResponse>, t: Throwable) {
                output.onResponseFailure(t)
            }
        })
    }

    override fun updateProfile(auth: String, firstName: String?, mobile: String?, email: String?, cityId: Int?, countryId: Int?, brief: String?, image: String, output: MVPBaseInteractorOutput<UserResponse>) {

        output.onServiceRunning()

        // image is treated as a local path, and the file's last path segment becomes the multipart
        // filename. For example, "/sdcard/pics/me.jpg" is sent as "me.jpg".
        val file = File(image)

        val requestBody = ProgressRequestBody(file, this)
        // The form field name "image" must match what the server's update endpoint expects.
        val part = MultipartBody.Part.createFormData("image", file.name, requestBody)

        val api = RetroWeb.getClient().create(ServiceApi::class.java)
        api.updateProfile(auth, firstName, mobile, email, cityId, countryId, brief, part).enqueue(object : Callback<UserResponse> {
            override fun onResponse(call: Call<UserResponse>, response: Response<UserResponse>) {
                if (response.isSuccessful) {
                    output.onResponseSuccess(response)
                } else {
                    output.onResponseError(response)
                }
            }

            override fun onFailure(call: Call<UserResponse>, t: Throwable) {
                output.onResponseFailure(t)
            }
        })
    }

    override fun signUp(type:String,firstName: String, mobile: String, email: String, password: String, confirmedPassword: String, os_type: String, fcm: String, cityId: Int?, countryId: Int?, location: String, identityCard: String, latitude: Double, longitude: Double, gender: String, output: MVPBaseInteractorOutput<UserResponse>) {
        output.onServiceRunning()

        val file = File(identityCard)

        val requestBody = ProgressRequestBody(file, this)
        // Same multipart construction as the image update, but the field is named "identity_card".
        val part = MultipartBody.Part.createFormData("identity_card", file.name, requestBody)


        val api = RetroWeb.getClient().create(ServiceApi::class.java)
        // cityId!! and countryId!! throw NullPointerException when either is null. This happens
        // after onServiceRunning has already fired, so no result callback follows.
        api.signUp(type,firstName, mobile, email, password, os_type, fcm, cityId!!, countryId!!, latitude, longitude, gender, part).enqueue(object : Callback<UserResponse> {
            override fun onResponse(call: Call<UserResponse>, response: Response<UserResponse>) {
                if (response.isSuccessful) {
                    output.onResponseSuccess(response)
                } else {
                    output.onResponseError(response)
                }
            }

            override fun onFailure(call: Call<UserResponse>, t: Throwable) {
                output.onResponseFailure(t)
            }
        })
    }

}
