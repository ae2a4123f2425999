/*
 * Requests one day's reservations through the interactor and passes each outcome to the view:
 * progress is shown when the request starts and hidden before success, error or failure is passed
 * on. Every callback reaches the view through a nullable reference, so onDestroy must be called
 * when the screen goes away.
 */
package com.asha.provider.ui.reservations

import com.asha.provider.base.MVPBaseInteractorOutput
import com.asha.provider.models.reservations.ReservationsResponse
import retrofit2.Response

class ReservationsPresenter(var view: ReservationsContract.View?) : ReservationsContract.Presenter {

    var mInterActor: ReservationsContract.InterActor? = ReservationsInterActor()

    override fun getDayReservations(auth: String, date: String) {
        mInterActor?.getDayReservations(auth, date, object : MVPBaseInteractorOutput<ReservationsResponse> {
            override fun onServiceRunning() {
                view?.showProgress()
            }

            override fun onResponseSuccess(response: Response<ReservationsResponse>) {
                view?.let { v ->
                    v.hideProgress()
                    // A successful response with an empty body makes body()!! throw a
                    // NullPointerException.
                    v.onResponseSuccess(response.body()!!)
                }
            }

            override fun onResponseError(response: Response<ReservationsResponse>) {
                view?.let { v ->
                    v.hideProgress()
                    v.onResponseError(response.errorBody()!!.string())
                }
            }

            override fun onResponseFailure(t: Throwable) {
                view?.let { v ->
                    v.hideProgress()
                    v.onResponseFailure(t)
                }
            }

        })
    }

    override fun onDestroy() {
        // After this, late callbacks find no view and do nothing, and later getDayReservations
        // calls are skipped because mInterActor is null.
        view = null
        mInterActor = null
    }

}
