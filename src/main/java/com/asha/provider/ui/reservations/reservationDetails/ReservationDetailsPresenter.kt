/*
 * Connects the details view to the interactor. getReservationDetails passes an output object whose
 * callbacks turn into view calls, hiding progress before each outcome is delivered. The view and
 * interactor are nullable so onDestroy can drop them, after which late callbacks find no view and
 * do nothing.
 */
package com.asha.provider.ui.reservations.reservationDetails

import com.asha.provider.base.MVPBaseInteractorOutput
import com.asha.provider.models.reservations.reservationDetails.ReservationDetailsResponse

import retrofit2.Response

class ReservationDetailsPresenter(view: ReservationDetailsContract.View) : ReservationDetailsContract.Presenter {
    var view: ReservationDetailsContract.View? = view
    var mInterActor: ReservationDetailsContract.InterActor? = ReservationDetailsInterActor()
    override fun getReservationDetails(auth:String,id: Int) {

        mInterActor?.getReservationDetails(auth,id,object : MVPBaseInteractorOutput<ReservationDetailsResponse> {
                override fun onServiceRunning() {
                    view?.showProgress()
                }

            override fun onResponseSuccess(response: Response<ReservationDetailsResponse>) {
                    view?.let {
                        it.hideProgress()
                        // The !! throws if a 2xx response has no body.
                        it.onResponseSuccess(response.body()!!)
                    }
                }

                override fun onResponseError(response: Response<ReservationDetailsResponse>) {
                    view?.let {
                        it.hideProgress()
                        // string() reads the error body once. The !! throws if there is no error
                        // body.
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



    /**
     * After this, getReservationDetails does nothing because mInterActor is null. A request
     * already in flight still finishes, but its callbacks skip the null view.
     */
    override fun onDestroy() {
        view = null
        mInterActor = null
    }
}
