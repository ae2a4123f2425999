/*
 * Bridges the interactor and the view for the about-app screen. getAboutApp passes an output
 * object whose callbacks forward progress, the body, the error text or the throwable to the view.
 * Every callback checks the view first, so responses arriving after onDestroy has cleared it are
 * ignored.
 */
package com.asha.provider.ui.aboutApp

import com.asha.provider.base.MVPBaseInteractorOutput
import com.asha.provider.models.usage.UsagePolicyResponse

import retrofit2.Response

class AboutAppPresenter(var view: AboutAppContract.View?): AboutAppContract.Presenter {

    var mInterActor:AboutAppContract.InterActor? = null

    /**
     * AboutAppContract initialize
     */

    init {
        mInterActor = AboutAppInterActor()
    }

    override fun getAboutApp() {

        // After onDestroy the interactor is null, so calling getAboutApp again throws on this !!.
        mInterActor!!.aboutApp(object : MVPBaseInteractorOutput<UsagePolicyResponse> {
            override fun onServiceRunning() {
                if (view != null) {
                    view!!.showProgress()
                }
            }

            override fun onResponseSuccess(response: Response<UsagePolicyResponse>) {
                if (view != null) {
                    view!!.hideProgress()
                    // Progress is hidden before the result is delivered. body() is forced non-null
                    // for a successful response.
                    view!!.onResponseSuccess(response.body()!!)
                }
            }

            override fun onResponseError(response: Response<UsagePolicyResponse>) {
                if (view != null) {
                    view!!.hideProgress()
                    // The error body is read into a string here and passed on for the view to
                    // parse.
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

    /**
     * Clearing the view stops pending callbacks from touching a destroyed activity.
     */
    override fun onDestroy() {
        view = null
        mInterActor = null
    }

}
