/*
 * Fetches the common questions through Retrofit and turns the result into calls on the output
 * callback: onServiceRunning first, then exactly one of success, error or failure.
 */
package com.asha.provider.ui.commonQuestions

import com.asha.provider.models.commonQuestions.CommonQuestionsResponse
import com.asha.provider.base.MVPBaseInteractorOutput
import com.asha.provider.network.RetroWeb
import com.asha.provider.network.ServiceApi
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class CommonQuestionsInterActor : CommonQuestionsContract.InterActor {
    override fun commonQuestions(auth: String, output: MVPBaseInteractorOutput<CommonQuestionsResponse>) {
        // This is called before enqueue, so progress shows before any result can arrive.
        output.onServiceRunning()
        RetroWeb.getClient().create(ServiceApi::class.java).commonQuestions(auth).enqueue(object : Callback<CommonQuestionsResponse> {
            override fun onResponse(call: Call<CommonQuestionsResponse>, response: Response<CommonQuestionsResponse>) {
                // isSuccessful means an HTTP code from 200 to 299. Any other code, such as 404,
                // goes to onResponseError along with its error body.
                if (response.isSuccessful)
                    output.onResponseSuccess(response)
                else
                    output.onResponseError(response)
            }

            override fun onFailure(call: Call<CommonQuestionsResponse>, t: Throwable) {
                output.onResponseFailure(t)
            }
        })
    }

}
