/*
 * Sits between the wallet view and the interactor. onLoad starts the fetch, and each callback
 * hides the spinner before passing the result on. The view is nullable so that onDestroy can
 * detach it, after which late callbacks do nothing.
 */
package com.asha.provider.ui.wallet

import com.asha.provider.base.MVPBaseInteractorOutput
import com.asha.provider.models.auth.user.UserResponse
import retrofit2.Response

class WalletPresenter(private var view : WalletContract.View?) : WalletContract.Presenter {

    var mInterActor : WalletContract.InterActor? = WalletInterActor()

    override fun onLoad(auth : String) {
        // mInterActor!! throws if onLoad runs after onDestroy.
        mInterActor!!.getWallet(auth, object : MVPBaseInteractorOutput<UserResponse>{
            override fun onServiceRunning() {
                view?.apply {
                    showProgress()
                }
            }

            override fun onResponseSuccess(response: Response<UserResponse>) {
                view?.apply {
                    hideProgress()
                    // Inside apply this call resolves to the view's method that takes a
                    // UserResponse. body()!! throws on an empty success body.
                    onResponseSuccess(response.body()!!)
                }
            }

            override fun onResponseError(response: Response<UserResponse>) {
                view?.apply {
                    hideProgress()
                    // The raw error body is read as a string once and passed on; the view does the
                    // parsing.
                    onResponseError(response.errorBody()!!.string())
                }
            }

            override fun onResponseFailure(t: Throwable) {
                view?.apply {
                    hideProgress()
                    onResponseFailure(t)
                }
            }
        })
    }

    override fun onDestroy() {
        view = null
        mInterActor = null
    }
}
