/*
 * Connects the main view to MainInterActor for logout, turning the interactor's stages into
 * progress display and view callbacks, and unwrapping the Retrofit response into a body or an
 * error string. onDestroy clears the view and the interactor, so answers that arrive later are
 * dropped.
 */
package com.asha.provider.ui.main

import com.asha.provider.base.MVPBaseInteractorOutput
import com.asha.provider.models.BaseResponse
import retrofit2.Response

class MainPresenter(var view: MainContract.View?) : MainContract.Presenter {

    var mInterActor: MainContract.InterActor? =
        MainInterActor()

    override fun onLogOut(auth: String) {
        mInterActor!!.logout(auth, object : MVPBaseInteractorOutput<BaseResponse> {
            override fun onServiceRunning() {
                view!!.showProgress()
            }

            override fun onResponseSuccess(response: Response<BaseResponse>) {
                view?.let {
                    it.hideProgress()
                    it.onResponseSuccess(response.body()!!)
                }
            }

            override fun onResponseError(response: Response<BaseResponse>) {
                view?.let {
                    it.hideProgress()
                    // The error body stream is read once here and passed on as text.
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

    override fun onDestroy() {
        view = null
        mInterActor = null
    }

}
