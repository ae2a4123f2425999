/*
 * Declares the main screen's MVP contract: the view gets BaseResponse results, the presenter
 * starts logout with an auth token, and the interactor performs the call.
 */
package com.asha.provider.ui.main

import com.asha.provider.base.MVPBaseApiView
import com.asha.provider.base.MVPBaseInteractorOutput
import com.asha.provider.base.MVPBasePresenter
import com.asha.provider.models.BaseResponse

class MainContract {

    interface View : MVPBaseApiView<BaseResponse>

    interface Presenter : MVPBasePresenter {
        fun onLogOut(auth: String)
    }

    interface InterActor {
        fun logout(auth: String, output: MVPBaseInteractorOutput<BaseResponse>)
    }
}
