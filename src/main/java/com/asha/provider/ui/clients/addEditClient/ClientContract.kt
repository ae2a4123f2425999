/*
 * Groups the three roles of the client add and edit feature. A view shows results and field
 * errors, a presenter takes the raw form values, and an interactor takes the same values plus an
 * output callback for the reply. Every field is a string except the numeric client id, and
 * acceptAdvertisement is a string too.
 */
package com.asha.provider.ui.clients.addEditClient

import com.asha.provider.base.MVPBaseApiView
import com.asha.provider.base.MVPBaseInteractorOutput
import com.asha.provider.base.MVPBasePresenter
import com.asha.provider.models.clients.ClientResponse

class ClientContract {

    /**
     * Results are typed as ClientResponse. showFieldError takes a field key such as "firstName"
     * and leaves it to the view to find the matching input.
     */
    interface View : MVPBaseApiView<ClientResponse> {
        fun showFieldError(field: String)
    }

    interface Presenter : MVPBasePresenter {
        fun addNewClient(
            auth: String, firstName: String, lastName: String, firstMobile: String,
            secondMobile: String, email: String, notificationBy: String, acceptAdvertisement: String,
            notes: String
        )

        /**
         * The two editClient overloads differ only by the trailing image. This lets an edit be
         * sent with or without a picture.
         */
        fun editClient(
            auth: String, clientId: Int, firstName: String, lastName: String, firstMobile: String,
            secondMobile: String, email: String, notificationBy: String, acceptAdvertisement: String,
            notes: String, gender: String
        )

        fun editClient(
            auth: String, clientId: Int, firstName: String, lastName: String, firstMobile: String,
            secondMobile: String, email: String, notificationBy: String, acceptAdvertisement: String,
            notes: String, gender: String, image: String
        )
    }

    /**
     * Each method here mirrors a presenter method with the output appended last, and the reply is
     * delivered through that output.
     */
    interface InterActor {
        fun addNewClient(
            auth: String, firstName: String, lastName: String, firstMobile: String,
            secondMobile: String, email: String, notificationBy: String, acceptAdvertisement: String,
            notes: String, output: MVPBaseInteractorOutput<ClientResponse>
        )

        fun editClient(
            auth: String, clientId: Int, firstName: String, lastName: String, firstMobile: String,
            secondMobile: String, email: String, notificationBy: String, acceptAdvertisement: String,
            notes: String, gender: String, output: MVPBaseInteractorOutput<ClientResponse>
        )
        fun editClient(
            auth: String, clientId: Int, firstName: String, lastName: String, firstMobile: String,
            secondMobile: String, email: String, notificationBy: String, acceptAdvertisement: String,
            notes: String, gender: String, image: String, output: MVPBaseInteractorOutput<ClientResponse>
        )
    }

}
