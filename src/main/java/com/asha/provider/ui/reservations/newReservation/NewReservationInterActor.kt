/*
 * Runs the new-reservation screen's network requests: the client, service and staff lists, and
 * adding a reservation. Each method starts an asynchronous Retrofit call with enqueue and returns
 * at once. Results come back through the MVPBaseInteractorOutput supplied by the caller, with 2xx
 * responses treated as success and other HTTP codes as errors.
 */
package com.asha.provider.ui.reservations.newReservation

import com.asha.provider.base.MVPBaseInteractorOutput
import com.asha.provider.models.BaseResponse
import com.asha.provider.models.clients.ClientsResponse
import com.asha.provider.models.reservations.ServiceModel
import com.asha.provider.models.reservations.ServicesResponse
import com.asha.provider.models.reservations.addReservations.AddReservationRequest
import com.asha.provider.models.reservations.addReservations.ReservationServiceMode
import com.asha.provider.models.stuff.EmployeesResponse
import com.asha.provider.network.RetroWeb
import com.asha.provider.network.ServiceApi
import java.util.ArrayList
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Each call builds a ServiceApi from RetroWeb.getClient(). It reports onServiceRunning first, then
 * exactly one of success, error or failure.
 */
class NewReservationInterActor : NewReservationContract.InterActor {

    /**
     * The booking fields go to addReservation unchanged; only the selected services are converted
     * into the request body.
     */
    override fun onAddNewReservationClick(auth: String, clientId: Int, stuffId: Int, date: String, startTime: String, notes: String, no_hours: String,servicesList:  ArrayList<ServiceModel>,output: MVPBaseInteractorOutput<BaseResponse>) {

        val reservations:ArrayList<ReservationServiceMode> = ArrayList();

        // Each ServiceModel becomes a ReservationServiceMode holding only its service_id, so three
        // selected services give a body with three entries, and an empty list gives an empty body.
        for(i in servicesList.indices)
        {
            // A null service_id throws NullPointerException here, before onServiceRunning, so the
            // output hears nothing for that call.
            reservations.add(ReservationServiceMode(servicesList.get(i).service_id!!))

        }

        output.onServiceRunning()

        RetroWeb.getClient().create(ServiceApi::class.java).addReservation(auth, clientId, stuffId, date, startTime,notes, no_hours,AddReservationRequest(reservations)).enqueue(object : Callback<BaseResponse> {
            override fun onResponse(call: Call<BaseResponse>, response: Response<BaseResponse>) {
                // isSuccessful covers codes 200 to 299. A 400 or 500 reply still arrives here and
                // goes to onResponseError, while onFailure gets only cases with no usable HTTP
                // response, such as a network error or an unreadable body.
                if (response.isSuccessful)
                    output.onResponseSuccess(response)
                else
                    output.onResponseError(response)
            }

            override fun onFailure(call: Call<BaseResponse>, t: Throwable) {
                output.onResponseFailure(t)
            }

        })
    }

    override fun getAllClients(auth: String, output: MVPBaseInteractorOutput<ClientsResponse>) {
        output.onServiceRunning()
        // Unlike the other list requests, getAllClients takes three extra arguments after auth,
        // and all three are passed as null here.
        RetroWeb.getClient().create(ServiceApi::class.java).getAllClients(auth, null, null, null).enqueue(object : Callback<ClientsResponse> {
            override fun onResponse(call: Call<ClientsResponse>, response: Response<ClientsResponse>) {
                if (response.isSuccessful)
                    output.onResponseSuccess(response)
                else
                    output.onResponseError(response)
            }

            override fun onFailure(call: Call<ClientsResponse>, t: Throwable) {
                output.onResponseFailure(t)
            }
        })
    }

    override fun getAllServices(auth: String, output: MVPBaseInteractorOutput<ServicesResponse>) {
        output.onServiceRunning()
        // Follows the same pattern as getAllClients, with auth as the only argument.
        RetroWeb.getClient().create(ServiceApi::class.java).getAllServices(auth).enqueue(object : Callback<ServicesResponse> {
            override fun onResponse(call: Call<ServicesResponse>, response: Response<ServicesResponse>) {
                if (response.isSuccessful)
                    output.onResponseSuccess(response)
                else
                    output.onResponseError(response)
            }

            override fun onFailure(call: Call<ServicesResponse>, t: Throwable) {
                output.onResponseFailure(t)
            }

        })
    }

    override fun getAllEmployees(auth: String, output: MVPBaseInteractorOutput<EmployeesResponse>) {
        output.onServiceRunning()
        // Fetches the staff list for the screen; success and error follow the same 2xx rule as the
        // other calls.
        RetroWeb.getClient().create(ServiceApi::class.java).getAllEmployees(auth).enqueue(object : Callback<EmployeesResponse> {
            override fun onResponse(call: Call<EmployeesResponse>, response: Response<EmployeesResponse>) {
                if (response.isSuccessful)
                    output.onResponseSuccess(response)
                else
                    output.onResponseError(response)
            }

            override fun onFailure(call: Call<EmployeesResponse>, t: Throwable) {
                output.onResponseFailure(t)
            }

        })
    }
}
