/*
 * Relays a client profile request from the view to an interactor and maps each interactor callback
 * onto the view: show progress on start, then hide progress and pass on the body, the error text
 * or the throwable. The view is nullable, so after onDestroy the callbacks still arrive but change
 * nothing.
 */
package com.asha.provider.ui.clients.clientProfile

import com.asha.provider.base.MVPBaseInteractorOutput
import com.asha.provider.models.clients.ClientResponse
import retrofit2.Response

class ClientProfilePresenter(var view: ClientProfileContract.View?) :
    ClientProfileContract.Presenter {

    var mInterActor: ClientProfileContract.InterActor? = ClientProfileInterActor()

    override fun getClientProfile(auth: String, clientId: Int) {
        mInterActor?.getClientProfile(auth, clientId, object : MVPBaseInteractorOutput<ClientResponse> {
            override fun onServiceRunning() {
                view?.showProgress()
            }

            override fun onResponseSuccess(response: Response<ClientResponse>) {
                // Inside run the view is the receiver, so onResponseSuccess here resolves to the
                // view's method taking a ClientResponse, not to this callback's own overload.
                view?.run {
                    hideProgress()
                    onResponseSuccess(response.body()!!)
                }
            }

            override fun onResponseError(response: Response<ClientResponse>) {
                view?.run {
                    hideProgress()
                    onResponseError(response.errorBody()!!.string())
                }
            }

            override fun onResponseFailure(t: Throwable) {
                view?.run {
                    hideProgress()
                    onResponseFailure(t)
                }
            }
        })
    }

    override fun onDestroy() {
        view = null
        mInterActor = null
    }
}
