/*
 * Groups the three roles for reservation details. The View asks the Presenter with a token and an
 * id, the InterActor fetches and reports through MVPBaseInteractorOutput, and the View gets the
 * parsed ReservationDetailsResponse.
 */
package com.asha.provider.ui.reservations.reservationDetails

import com.asha.provider.base.MVPBaseApiView
import com.asha.provider.base.MVPBaseInteractorOutput
import com.asha.provider.base.MVPBasePresenter
import com.asha.provider.models.reservations.reservationDetails.ReservationDetailsResponse

class ReservationDetailsContract {
    interface View : MVPBaseApiView<ReservationDetailsResponse>{

    }

    interface Presenter : MVPBasePresenter {
        fun getReservationDetails(auth:String,id: Int)
    }

    interface InterActor {
        fun getReservationDetails(auth: String,id: Int, output: MVPBaseInteractorOutput<ReservationDetailsResponse>)


    }
}
