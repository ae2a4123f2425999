/*
 * Groups the reset flow's MVP interfaces: one presenter, one interactor and two view types. View
 * gets the UserResponse from the send-code call, while View1 gets the BaseResponse from the send
 * and confirm calls. Each interactor call reports back through an MVPBaseInteractorOutput.
 */
package com.asha.provider.ui.auth.forgetPassword

import com.asha.provider.base.MVPBaseApiView
import com.asha.provider.base.MVPBaseInteractorOutput
import com.asha.provider.base.MVPBasePresenter
import com.asha.provider.models.BaseResponse
import com.asha.provider.models.auth.user.UserResponse

class ForgetPasswordContract {

    interface View : MVPBaseApiView<UserResponse> {
        /**
         * The field argument names the empty input, such as "email".
         */
        fun showFieldError(field: String)

    }
    interface View1 : MVPBaseApiView<BaseResponse> {
        fun showFieldError(field: String)

    }

    interface Presenter : MVPBasePresenter {
        fun onSendCodeClick(email: String )
        fun onSendClick(email: String, token: String )
        fun onConfirmClick(email: String,password: String )
    }

    interface InterActor {
        fun sendCode(email: String, output: MVPBaseInteractorOutput<UserResponse>)
        fun send(email: String,token: String, output: MVPBaseInteractorOutput<BaseResponse>)
        fun confirm(email: String,password: String, output: MVPBaseInteractorOutput<BaseResponse>)
    }

}
