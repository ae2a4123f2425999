/*
 * Sends the note list to the server through Retrofit and reports the outcome to the given output
 * callbacks. onServiceRunning fires before the request is queued. Afterwards exactly one of three
 * callbacks follows asynchronously: success for a 2xx reply, error for any other reply, or failure
 * when no reply is parsed.
 */
package com.asha.provider.ui.addNotes

import com.asha.provider.base.MVPBaseInteractorOutput
import com.asha.provider.models.BaseResponse
import com.asha.provider.models.addNotes.AddNoteRequest
import com.asha.provider.network.RetroWeb
import com.asha.provider.network.ServiceApi

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class AddNotesInterActor : AddNotesContract.InterActor {
    override fun addNote(auth: String, notes: AddNoteRequest, output: MVPBaseInteractorOutput<BaseResponse?>) {
        output.onServiceRunning()
        RetroWeb.getClient().create(ServiceApi::class.java).updateNotes(auth,notes).enqueue(object : Callback<BaseResponse?> {
            override fun onResponse(call: Call<BaseResponse?>, response: Response<BaseResponse?>) {
                // isSuccessful means the HTTP code is in the range 200..299.
                if (response.isSuccessful) {
                    output.onResponseSuccess(response)
                } else {
                    output.onResponseError(response)
                }
            }

            override fun onFailure(call: Call<BaseResponse?>, t: Throwable) {
                output.onResponseFailure(t)
            }
        })
    }
}
