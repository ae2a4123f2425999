/*
 * Validates the contact form and, when it passes, runs the request through the interactor while
 * relaying progress and results to the view. Checks run in a fixed order and only the first
 * failing one is reported. Every output callback goes through view?.let, so callbacks do nothing
 * once onDestroy has cleared the view.
 */
package com.asha.provider.ui.contactUs

import com.asha.provider.base.MVPBaseInteractorOutput
import com.asha.provider.models.BaseResponse
import com.asha.provider.utils.ValidationUtils

import retrofit2.Response

class ContactUsPresenter(var view: ContactUsContract.View?) : ContactUsContract.Presenter {

    var mInterActor: ContactUsContract.InterActor? =
        ContactUsInterActor()

    override fun onContactUsClick(auth:String,email: String, subject: String, messageContent: String) {
        if (email.isEmpty()) {
            view?.showFieldError("email")

        } else if (!ValidationUtils.isValidEmail(email)) {
            view?.showFieldError("notEmail")

        } else if (subject.isEmpty()) {
            view?.showFieldError("subject")

        } else if (messageContent.isEmpty()) {
            view?.showFieldError("content")

        } else if (subject.length<=5) {
            view?.showFieldError("sInsufficient")

        } else if (messageContent.length<=10) {
            view?.showFieldError("cInsufficient")

        } else {
            mInterActor!!.contactUs(auth,email,subject,messageContent,object :
                MVPBaseInteractorOutput<BaseResponse> {
                override fun onServiceRunning() {
                    view?.let {
                        it.showProgress()
                    }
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
    }

    override fun onDestroy() {
        // The queued call is not cancelled; clearing these fields only stops its callbacks from
        // reaching a view. A send after this throws at mInterActor!!.
        view = null
        mInterActor = null
    }

}
