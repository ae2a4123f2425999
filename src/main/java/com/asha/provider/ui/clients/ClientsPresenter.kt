/*
 * Passes ClientsFragment's requests to ClientsInterActor and sends each outcome back to the view,
 * calling hideProgress before the result. The view reference is nullable and is cleared by
 * onDestroy, so answers that arrive after that are dropped.
 */
package com.asha.provider.ui.clients

import com.asha.provider.base.MVPBaseInteractorOutput
import com.asha.provider.models.clients.ClientsResponse
import retrofit2.Response

class ClientsPresenter (view : ClientsContract.View?) : ClientsContract.Presenter{
    var view : ClientsContract.View? = view
    var mInterActor : ClientsContract.InterActor? = ClientsInterActor()

    override fun getAllClients(
        auth: String,
        searchByName: String?,
        email: String?,
        mobile: String?
    ) {
        mInterActor?.getAllClients(auth,searchByName,email,mobile,object : MVPBaseInteractorOutput<ClientsResponse>{
            override fun onServiceRunning() {
                view?.showProgress()
            }

            override fun onResponseSuccess(response: Response<ClientsResponse>) {
                view?.let {
                    it.hideProgress()
                    // Only reached for 2xx responses; the parsed body is passed on unchanged.
                    it.onResponseSuccess(response.body()!!)
                }
            }

            override fun onResponseError(response: Response<ClientsResponse>) {
                view?.let {
                    it.hideProgress()
                    // The error body is read into a String here, so the view receives raw text
                    // rather than a Response.
                    it.onResponseError(response.errorBody()!!.string())
                }
            }

            override fun onResponseFailure(t: Throwable) {
                view?.let {
                    it.hideProgress()
                    it.onResponseFailure(t)
                }
            }

        })

    }

    override fun onDestroy() {
        // Clearing mInterActor also makes later getAllClients calls skip the request, since it is
        // called through a safe call.
        view=null
        mInterActor=null
    }

}
