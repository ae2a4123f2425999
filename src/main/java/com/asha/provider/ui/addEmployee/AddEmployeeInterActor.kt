/*
 * Sends a new employee's details to the server through the Retrofit ServiceApi and reports the
 * outcome to an output object supplied by the caller. The output first hears onServiceRunning.
 * When the asynchronous call completes, it hears exactly one of onResponseSuccess, onResponseError
 * or onResponseFailure.
 */
package com.asha.provider.ui.addEmployee

import com.asha.provider.base.MVPBaseInteractorOutput
import com.asha.provider.models.stuff.EmployeeResponse
import com.asha.provider.network.RetroWeb
import com.asha.provider.network.ServiceApi
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class AddEmployeeInterActor : AddEmployeeContract.InterActor {

    override fun addNewEmployee(
        auth: String, firstName: String, lastName: String,
        firstMobile: String, secondMobile: String, email: String,
        workTimeFrom: String, workTimeTo: String, blockTimeFrom: String,
        blockTimeTo: String, days: String, output: MVPBaseInteractorOutput<EmployeeResponse>
    ) {

        // This runs before the request is built, so the caller can show progress before any answer
        // can arrive.
        output.onServiceRunning()

        val call = RetroWeb.getClient().create(ServiceApi::class.java).addNewEmployee(
            auth,
            firstName,
            lastName,
            firstMobile,
            secondMobile,
            email,
            workTimeFrom,
            workTimeTo,
            blockTimeFrom,
            blockTimeTo,
            days
        )
        call.enqueue(object : Callback<EmployeeResponse> {
            override fun onResponse(
                call: Call<EmployeeResponse>,
                response: Response<EmployeeResponse>
            ) {

                // isSuccessful is true only for HTTP codes 200 through 299, so a 400 or 500 answer
                // goes to onResponseError.
                if (response.isSuccessful) {
                    output.onResponseSuccess(response)
                } else {
                    output.onResponseError(response)
                }
            }

            // Reached when no HTTP response came back, such as on a network or conversion error.
            override fun onFailure(call: Call<EmployeeResponse>, t: Throwable) {
                output.onResponseFailure(t)
            }

        })
    }
}
