/*
 * Ties the wallet screen together: the view receives UserResponse results, the presenter loads
 * from an auth token, and the interactor reports through an output callback.
 */
package com.asha.provider.ui.wallet

import com.asha.provider.base.MVPBaseApiView
import com.asha.provider.base.MVPBaseInteractorOutput
import com.asha.provider.base.MVPBasePresenter
import com.asha.provider.models.auth.user.UserResponse

class WalletContract {

    interface View : MVPBaseApiView<UserResponse>
    interface Presenter : MVPBasePresenter {
        fun onLoad(auth : String)
    }
    interface InterActor {
        fun getWallet(auth : String, output : MVPBaseInteractorOutput<UserResponse>)
    }
}
