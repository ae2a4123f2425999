/*
 * Defines the profile screen's MVP roles: the view takes UserResponse results through the shared
 * base API view, the presenter exposes one token-based fetch, and the interactor performs it and
 * reports to an MVPBaseInteractorOutput.
 */
package com.asha.provider.ui.auth.myProfile

import com.asha.provider.base.MVPBaseApiView
import com.asha.provider.base.MVPBaseInteractorOutput
import com.asha.provider.base.MVPBasePresenter
import com.asha.provider.models.auth.user.UserResponse

class MyProfileContract {
    interface View : MVPBaseApiView<UserResponse>
    interface Presenter : MVPBasePresenter {
        fun getProfile(auth: String)
    }

    interface InterActor {
        fun getProfile(auth: String, output: MVPBaseInteractorOutput<UserResponse>)
    }
}
