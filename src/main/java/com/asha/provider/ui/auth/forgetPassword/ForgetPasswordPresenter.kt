/*
 * Checks the reset inputs, then forwards them to ForgetPasswordInterActor and passes each result
 * to a view. Send-code results go to view, while send and confirm results go to view1. Either view
 * may be null, in which case its calls are skipped. Every callback hides progress before passing
 * the result on.
 */
package com.asha.provider.ui.auth.forgetPassword

import com.asha.provider.base.MVPBaseInteractorOutput
import com.asha.provider.models.BaseResponse
import com.asha.provider.models.auth.user.UserResponse

import retrofit2.Response

class ForgetPasswordPresenter (private var view: ForgetPasswordContract.View?,private var view1: ForgetPasswordContract.View1?) : ForgetPasswordContract.Presenter {



    override fun onSendCodeClick(email: String) {
        // Only an empty string is rejected here. Whitespace such as " " passes and is sent to the
        // server.
        if (email.isEmpty()) {
            view?.showFieldError("email")
        } else {
            // If onDestroy has already run, mInterActor is null and the click does nothing.
            mInterActor?.sendCode(email, object : MVPBaseInteractorOutput<UserResponse> {
                override fun onServiceRunning() {
                    view?.showProgress()
                }

                override fun onResponseSuccess(response: Response<UserResponse>) {
                    view?.hideProgress()
                    // The body is unwrapped with !!, so a successful response whose body converted
                    // to null throws at this point.
                    view?.onResponseSuccess(response.body()!!)

                }

                override fun onResponseError(response: Response<UserResponse>) {
                    view?.hideProgress()
                    // string() reads and consumes the error stream, so the error body can be read
                    // only once.
                    view?.onResponseError(response.errorBody()!!.string())
                }

                override fun onResponseFailure(t: Throwable) {
                    view?.hideProgress()
                    view?.onResponseFailure(t)

                }

            })
        }
    }
    /**
     * The checks run in order, so when email and token are both empty, only "email" is reported.
     */
    override fun onSendClick(email: String,token: String) {
        if (email.isEmpty()) {
            view1?.showFieldError("email")
        } else if(token.isEmpty()){
            view1?.showFieldError("token")
        } else {
            mInterActor?.send(email,token, object : MVPBaseInteractorOutput<BaseResponse> {
                override fun onServiceRunning() {
                    view1?.showProgress()
                }

                override fun onResponseSuccess(response: Response<BaseResponse>) {
                    view1?.hideProgress()
                    // The same BaseResponse path serves both send and confirm, so view1 cannot
                    // tell from this callback which step finished.
                    view1?.onResponseSuccess(response.body()!!)

                }

                override fun onResponseError(response: Response<BaseResponse>) {
                    view1?.hideProgress()
                    view1?.onResponseError(response.errorBody()!!.string())
                }

                override fun onResponseFailure(t: Throwable) {
                    view1?.hideProgress()
                    view1?.onResponseFailure(t)

                }

            })
        }
    }

    override fun onConfirmClick(email: String,password: String) {
        if (email.isEmpty()) {
            view1?.showFieldError("email")
        } else if(password.isEmpty()){
            view1?.showFieldError("password")
        } else {
            mInterActor?.confirm(email,password, object : MVPBaseInteractorOutput<BaseResponse> {
                override fun onServiceRunning() {
                    view1?.showProgress()
                }

                override fun onResponseSuccess(response: Response<BaseResponse>) {
                    view1?.hideProgress()
                    view1?.onResponseSuccess(response.body()!!)

                }

                override fun onResponseError(response: Response<BaseResponse>) {
                    view1?.hideProgress()
                    view1?.onResponseError(response.errorBody()!!.string())
                }

                override fun onResponseFailure(t: Throwable) {
                    view1?.hideProgress()
                    view1?.onResponseFailure(t)

                }

            })
        }
    }

    /**
     * Kept nullable so onDestroy can release it. The init block below assigns it once when the
     * presenter is built.
     */
    private var mInterActor: ForgetPasswordContract.InterActor?



    init {
        this.mInterActor = ForgetPasswordInterActor()
    }

    /**
     * Afterwards, late callbacks from requests already in flight reach no view, and any further
     * clicks do nothing.
     */
    override fun onDestroy() {
        view = null
        view1 = null
        mInterActor = null

    }
}
