/*
 * Declares the client list screen's contract. The view receives a ClientsResponse. The presenter
 * starts a lookup from an auth value plus optional name, email and mobile filters, and the
 * interactor runs it and reports back through an output callback.
 */
package com.asha.provider.ui.clients

import com.asha.provider.base.MVPBaseApiView
import com.asha.provider.base.MVPBaseInteractorOutput
import com.asha.provider.base.MVPBasePresenter
import com.asha.provider.models.clients.ClientsResponse

class ClientsContract {

    interface View : MVPBaseApiView<ClientsResponse>

    interface Presenter : MVPBasePresenter {
        fun getAllClients(auth: String, searchByName: String?, email: String?, mobile: String?)
    }

    interface InterActor{
        fun getAllClients(auth: String,
                          searchByName:String?,
                          email: String?,
                          mobile: String?,
                          output: MVPBaseInteractorOutput<ClientsResponse>)
    }
}
