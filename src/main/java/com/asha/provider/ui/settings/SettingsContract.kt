/*
 * Groups the three MVP roles of the settings screen: the presenter takes a toggle with its auth
 * token, the interactor runs it and reports through an MVPBaseInteractorOutput, and the view
 * receives BaseResponse results.
 */
package com.asha.provider.ui.settings

import com.asha.provider.base.MVPBaseApiView
import com.asha.provider.base.MVPBaseInteractorOutput
import com.asha.provider.base.MVPBasePresenter
import com.asha.provider.models.BaseResponse

class SettingsContract {
    interface InterActor {
        fun notificationToggle(auth: String, toggle: Boolean, output: MVPBaseInteractorOutput<BaseResponse>)
    }

    interface View : MVPBaseApiView<BaseResponse>

    interface Presenter : MVPBasePresenter {
        fun onNotificationToggleClick(auth: String, toggle: Boolean)
    }

}
