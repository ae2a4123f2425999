/*
 * Defines the contract for the client profile screen: a View that receives ClientResponse results,
 * a Presenter entry point, and an InterActor that reports through MVPBaseInteractorOutput.
 */
package com.asha.provider.ui.clients.clientProfile

import com.asha.provider.base.MVPBaseApiView
import com.asha.provider.base.MVPBaseInteractorOutput
import com.asha.provider.base.MVPBasePresenter
import com.asha.provider.models.clients.ClientResponse

class ClientProfileContract {
    interface View : MVPBaseApiView<ClientResponse>
    interface Presenter : MVPBasePresenter {
        fun getClientProfile(auth: String, clientId: Int)
    }

    interface InterActor {
        /**
         * The auth token and client id are passed through unchanged from the Presenter call.
         */
        fun getClientProfile(auth: String, clientId: Int, output: MVPBaseInteractorOutput<ClientResponse>)

    }

}
