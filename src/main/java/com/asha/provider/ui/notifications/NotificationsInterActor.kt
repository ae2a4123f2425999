/*
 * Runs the notifications request through Retrofit. It first tells the output that work has
 * started, then enqueues the call and routes each outcome to exactly one output method.
 */
package com.asha.provider.ui.notifications

import com.asha.provider.base.MVPBaseInteractorOutput
import com.asha.provider.models.notifications.NotificationsPagination
import com.asha.provider.network.RetroWeb
import com.asha.provider.network.ServiceApi
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class NotificationsInterActor : NotificationsContract.InterActor {

    override fun getAllNotifications(auth: String, output: MVPBaseInteractorOutput<NotificationsPagination>) {
        output.onServiceRunning()

        // A fresh ServiceApi is created from the shared client on every call.
        val client = RetroWeb.getClient().create(ServiceApi::class.java)
        val call = client.getAllNotifications(auth)
        call.enqueue(object : Callback<NotificationsPagination> {

            override fun onResponse(call: Call<NotificationsPagination>, response: Response<NotificationsPagination>) {
                // isSuccessful covers HTTP 2xx; any other status goes to onResponseError with the
                // raw response.
                if (response.isSuccessful) {
                    output.onResponseSuccess(response)
                } else {
                    output.onResponseError(response)
                }
            }

            override fun onFailure(call: Call<NotificationsPagination>, t: Throwable) {
                // Reached when no HTTP response arrives, such as on a network fault.
                output.onResponseFailure(t)
            }
        })
    }

}
