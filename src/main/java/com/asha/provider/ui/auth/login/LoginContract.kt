/*
 * Sets out the three login roles and how they talk to each other. The View receives UserResponse
 * results through MVPBaseApiView, plus field errors. The Presenter takes the entered credentials.
 * The InterActor makes the request and reports back through an MVPBaseInteractorOutput.
 */
package com.asha.provider.ui.auth.login

import com.asha.provider.base.MVPBaseApiView
import com.asha.provider.base.MVPBaseInteractorOutput
import com.asha.provider.base.MVPBasePresenter
import com.asha.provider.models.auth.user.UserResponse

class LoginContract {
    interface Presenter : MVPBasePresenter {
        fun onLoginClick(email: String, password: String, fcm: String, osType: String)
    }

    interface View : MVPBaseApiView<UserResponse> {
        fun showFieldError(field: String)
    }

    interface InterActor {
        fun login(
            email: String,
            password: String,
            fcm: String,
            osType: String,
            output: MVPBaseInteractorOutput<UserResponse>
        )
    }
}
