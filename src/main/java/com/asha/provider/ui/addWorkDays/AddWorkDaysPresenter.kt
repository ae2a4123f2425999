/*
 * Connects the add-work-days view to the interactor. It starts the request and passes each outcome
 * to the view, hiding progress before it delivers the success body, the error body text or the
 * Throwable. After onDestroy, both references are null, so a new click does nothing and a late
 * reply reaches no view.
 */
package com.asha.provider.ui.addWorkDays

import com.asha.provider.base.MVPBaseInteractorOutput
import com.asha.provider.models.BaseResponse
import com.asha.provider.models.addWorkTime.AddWorkdayRequest

import retrofit2.Response

class AddWorkDaysPresenter(view: AddWorkDaysContract.View?) : AddWorkDaysContract.Presenter {
    var view: AddWorkDaysContract.View? = view
    /**
     * Created with the presenter. onDestroy sets it to null, after which onAddWorkDaysClick sends
     * nothing.
     */
    var mInterActor: AddWorkDaysContract.InterActor? = AddWorkDaysInterActor()
    override fun onAddWorkDaysClick(auth: String, days: AddWorkdayRequest) {

        mInterActor?.addWorkDays(auth, days, object :
            MVPBaseInteractorOutput<BaseResponse> {
            override fun onServiceRunning() {
                view?.showProgress()
            }

            override fun onResponseSuccess(response: Response<BaseResponse>) {
                // This null check is what makes a reply that arrives after onDestroy update
                // nothing.
                if (view != null) {
                    view!!.hideProgress()
                    view?.onResponseSuccess(response.body()!!)
                }
            }

            override fun onResponseError(response: Response<BaseResponse>) {
                if (null != view) {
                    view?.hideProgress()

                    view?.onResponseError(response.errorBody()!!.string())
                }
            }

            override fun onResponseFailure(t: Throwable) {
                if (view != null) {
                    view?.hideProgress()

                    view?.onResponseFailure(t)
                }
            }
        })
    }

    /**
     * Call this when the view goes away so the presenter stops holding it and any pending callback
     * skips the view.
     */
    override fun onDestroy() {
        this.view = null
        this.mInterActor = null
    }
}
