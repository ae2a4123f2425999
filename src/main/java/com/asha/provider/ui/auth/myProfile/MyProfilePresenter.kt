/*
 * Relays the interactor's outcomes to the view. Each callback hides the progress overlay, then
 * forwards the parsed body, the error body text or the throwable. onDestroy nulls the view, and
 * every outcome callback checks it first, so answers that arrive late are dropped.
 */
package com.asha.provider.ui.auth.myProfile

import com.asha.provider.base.MVPBaseInteractorOutput
import com.asha.provider.models.auth.user.UserResponse

import retrofit2.Response

class MyProfilePresenter(view: MyProfileContract.View?) : MyProfileContract.Presenter {
    var view: MyProfileContract.View? = view
    var mInterActor: MyProfileContract.InterActor? = MyProfileInterActor()
    override fun getProfile(auth: String) {
        mInterActor!!.getProfile(auth, object : MVPBaseInteractorOutput<UserResponse> {
            override fun onServiceRunning() {
                // No null check here because the interactor calls this synchronously inside
                // getProfile.
                view!!.showProgress()
            }

            override fun onResponseSuccess(response: Response<UserResponse>) {
                if (view != null) {
                    view!!.hideProgress()
                    // Asserts that a 2xx answer always has a body.
                    view!!.onResponseSuccess(response.body()!!)
                }
            }

            override fun onResponseError(response: Response<UserResponse>) {
                if (view != null) {
                    view!!.hideProgress()
                    // The raw error body text is read once and passed on; the view turns it into a
                    // message.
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
        // After this, a further getProfile call throws at mInterActor!!.
        mInterActor = null
    }
}
