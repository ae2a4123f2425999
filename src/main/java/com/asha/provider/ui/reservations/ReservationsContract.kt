/*
 * Declares the view, presenter and interactor roles for loading one day's reservations. The
 * presenter asks the interactor for a date's reservations, and the interactor reports back through
 * MVPBaseInteractorOutput.
 */
package com.asha.provider.ui.reservations

import com.asha.provider.base.MVPBaseApiView
import com.asha.provider.base.MVPBaseInteractorOutput
import com.asha.provider.base.MVPBasePresenter
import com.asha.provider.models.reservations.ReservationsResponse

class ReservationsContract {

    interface View : MVPBaseApiView<ReservationsResponse>

    interface Presenter : MVPBasePresenter {

        fun getDayReservations(auth: String, date: String)
    }

    interface InterActor {

        /**
         * The output receives progress, success, error or failure for the request.
         */
        fun getDayReservations(auth: String, date: String, output: MVPBaseInteractorOutput<ReservationsResponse>)
    }
}
