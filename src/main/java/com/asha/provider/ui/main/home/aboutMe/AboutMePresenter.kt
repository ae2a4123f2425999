/*
 * Bridges the about-me view and its interactor: getAboutMe passes the auth string with a callback,
 * and each outcome hides progress before it reaches the view as the response body, the error body
 * text or the throwable.
 */
package com.asha.provider.ui.main.home.aboutMe

import com.asha.provider.base.MVPBaseInteractorOutput
import com.asha.provider.models.aboutMe.AboutMeResponse
import retrofit2.Response

class AboutMePresenter(var view: AboutMeContract.View?) : AboutMeContract.Presenter {


    /**
     * Set to null by onDestroy, after which getAboutMe starts no request.
     */
    var mInterActor: AboutMeContract.InterActor? = AboutMeInterActor()


    override fun getAboutMe(auth:String) {
        mInterActor?.aboutMe(auth,object :MVPBaseInteractorOutput<AboutMeResponse>{
            override fun onServiceRunning() {

                view?.showProgress()


            }

            override fun onResponseSuccess(response: Response<AboutMeResponse>) {
                // The Elvis return exits early once onDestroy has cleared the view.
                view?.hideProgress()?:return
                view!!.onResponseSuccess(response.body()!!)

            }

            override fun onResponseError(response: Response<AboutMeResponse>) {

                view?.hideProgress()?:return
                view!!.onResponseError(response.errorBody()!!.string())

            }

            override fun onResponseFailure(t: Throwable) {

                view?.hideProgress()?:return
                view?.onResponseFailure(t)

            }

        })
    }

    override fun onDestroy() {
        view = null
        mInterActor = null
    }



}
