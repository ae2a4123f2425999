/*
 * Connects the terms view to the interactor. getTerms passes an output whose callbacks hide
 * progress and forward each result to the view, and onDestroy drops both references so late
 * callbacks find no view.
 */
package com.asha.provider.ui.termsAndConditions

import com.asha.provider.base.MVPBaseInteractorOutput
import com.asha.provider.models.usage.UsagePolicyResponse
import retrofit2.Response

class TermsAndConditionsPresenter constructor(var view: TermsAndConditionsContract.View?) :
    TermsAndConditionsContract.Presenter {

    /**
     * Nullable so onDestroy can release it; calling getTerms after onDestroy throws on the forced
     * unwrap.
     */
    var mInterActor: TermsAndConditionsContract.InterActor? = null

    init {
        this.mInterActor = TermsAndConditionsInterActor()
    }

    override fun getTerms() {
        mInterActor!!.terms(object : MVPBaseInteractorOutput<UsagePolicyResponse> {
            override fun onServiceRunning() {
                if (view != null)
                    view!!.showProgress()
            }

            override fun onResponseSuccess(response: Response<UsagePolicyResponse>) {
                if (view != null) {
                    view!!.hideProgress()
                    // The successful body is forced non-null, so an empty 2xx body throws here.
                    view!!.onResponseSuccess(response.body()!!)
                }
            }

            override fun onResponseError(response: Response<UsagePolicyResponse>) {
                if (view != null) {
                    view!!.hideProgress()
                    // The error body is read into a string here, inside the callback, and the view
                    // turns it into a message.
                    view!!.onResponseError(response.errorBody()!!.string())
                }
            }

            override fun onResponseFailure(t: Throwable) {
                if (view != null) {
                    view!!.hideProgress()
                    view!!.onResponseFailure(t)
                }
            }
        })
    }

    override fun onDestroy() {
        view = null
        mInterActor = null
    }
}
