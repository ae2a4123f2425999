/*
 * Checks the credentials, then asks the interactor to log in and passes each outcome on to the
 * view. Each result callback hides the progress overlay before passing the result on. After
 * onDestroy, the view and interactor are null, so later clicks and late network callbacks do
 * nothing through the safe calls.
 */
package com.asha.provider.ui.auth.login

import com.asha.provider.base.MVPBaseInteractorOutput
import com.asha.provider.models.auth.user.UserResponse
import retrofit2.Response

class LoginPresenter : LoginContract.Presenter {
    var view: LoginContract.View?
    var mInterActor: LoginContract.InterActor? = LoginInterActor()

    constructor(view: LoginContract.View?) {
        this.view = view
    }

    override fun onLoginClick(
        email: String, password: String, fcm: String,
        osType: String
    ) {
        // Empty fields stop the request, and the first empty field wins.
        when {
            email.isEmpty() -> view?.showFieldError("email")
            password.isEmpty() -> view?.showFieldError("password")
            else -> {
                mInterActor?.login(email, password, fcm, osType, object :
                    MVPBaseInteractorOutput<UserResponse> {
                    override fun onServiceRunning() {
                        view?.showProgress()
                    }

                    override fun onResponseSuccess(response: Response<UserResponse>) {
                        view?.apply {
                            hideProgress()
                            // Inside apply, this call goes to the view's onResponseSuccess, which
                            // takes the parsed body, not to this callback's own Response overload.
                            onResponseSuccess(response.body()!!)
                        }
                    }

                    override fun onResponseError(response: Response<UserResponse>) {
                        view?.apply {
                            hideProgress()
                            // The error body stream is read once here, and its text is passed on
                            // as a String.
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
        }
    }

    override fun onDestroy() {
        view = null
        mInterActor = null
    }


}
