/*
 * Declares the MVP roles of the new-reservation screen. The view receives the client, service and
 * staff lists and the result of adding a reservation, and the presenter takes the user's actions.
 * The interactor runs each request and reports back through an MVPBaseInteractorOutput.
 */
package com.asha.provider.ui.reservations.newReservation

import com.asha.provider.base.MVPBaseApiView
import com.asha.provider.base.MVPBaseInteractorOutput
import com.asha.provider.base.MVPBasePresenter
import com.asha.provider.models.BaseResponse
import com.asha.provider.models.clients.ClientsResponse
import com.asha.provider.models.reservations.ServiceModel
import com.asha.provider.models.reservations.ServicesResponse
import com.asha.provider.models.stuff.EmployeesResponse
import java.util.ArrayList

class NewReservationContract {

    /**
     * The add result arrives as a BaseResponse through the base view, while the three lists arrive
     * through their own methods, possibly as null.
     */
    interface View : MVPBaseApiView<BaseResponse> {
        fun onClientsSuccess(data: ClientsResponse?)
        fun onServicesSuccess(data: ServicesResponse?)
        fun onStuffSuccess(data: EmployeesResponse?)
        fun showFieldError(field: String)
    }

    interface Presenter : MVPBasePresenter {
        fun getAllClients(auth: String)
        fun getAllServices(auth: String)
        fun getAllEmployees(auth: String)
        /**
         * The presenter and the interactor take the same booking fields, so a field added here
         * must also be added to InterActor.onAddNewReservationClick and its implementation.
         */
        fun onAddNewReservationClick(auth: String , clientId: Int, stuffId: Int, date: String, startTime: String, notes: String, no_hours: String ,servicesList:  ArrayList<ServiceModel>)
    }

    interface InterActor {
        fun onAddNewReservationClick(auth: String , clientId: Int, stuffId: Int, date: String, startTime: String, notes: String, no_hours: String,servicesList:  ArrayList<ServiceModel>,output: MVPBaseInteractorOutput<BaseResponse>)
        fun getAllClients(auth: String, output: MVPBaseInteractorOutput<ClientsResponse>)
        fun getAllServices(auth: String, output: MVPBaseInteractorOutput<ServicesResponse>)
        fun getAllEmployees(auth: String, output: MVPBaseInteractorOutput<EmployeesResponse>)
    }
}
