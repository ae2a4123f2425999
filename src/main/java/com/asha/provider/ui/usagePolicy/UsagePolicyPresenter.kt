/*
 * Connects the interactor to the view. getUsagePolicy passes an anonymous output whose callbacks
 * hide progress and then forward each result to the view. onDestroy clears both references, so
 * callbacks arriving later see a null view and do nothing.
 */
package com.asha.provider.ui.usagePolicy

import com.asha.provider.base.MVPBaseInteractorOutput
import com.asha.provider.models.usage.UsagePolicyResponse

import retrofit2.Response

class UsagePolicyPresenter(var view: UsagePolicyContract.View?) : UsagePolicyContract.Presenter {

    var mInterActor: UsagePolicyContract.InterActor? = UsagePolicyInterActor()

    override fun getUsagePolicy() {
        // Must not be called after onDestroy, which sets mInterActor to null.
        mInterActor!!.usagePolicy(
            object :
                MVPBaseInteractorOutput<UsagePolicyResponse> {
                override fun onServiceRunning() {
                    view?.showProgress()
                }

                override fun onResponseSuccess(response: Response<UsagePolicyResponse>) {
                    if (view != null) {
                        view?.hideProgress()
                        // Passes the parsed body, which the !! requires to be non-null.
                        view?.onResponseSuccess(response.body()!!)
                    }
                }

                override fun onResponseError(response: Response<UsagePolicyResponse>) {
                    if (view != null) {
                        view?.hideProgress()
                        // Reads the raw error body as text so the view can turn it into a message.
                        view?.onResponseError(response.errorBody()!!.string())
                    }
                }

                override fun onResponseFailure(t: Throwable) {
                    if (view != null) {
                        view?.hideProgress()
                        view?.onResponseFailure(t)
                    }
                }

            }
        )
    }

    override fun onDestroy() {
        view = null
        mInterActor = null
    }
}
