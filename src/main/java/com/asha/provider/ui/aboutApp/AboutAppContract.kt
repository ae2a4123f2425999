/*
 * Groups the about-app MVP roles. The view receives a UsagePolicyResponse through the base API
 * view callbacks, and the presenter exposes one load request. The interactor performs the web call
 * and reports its result to a base output.
 */
package com.asha.provider.ui.aboutApp

import com.asha.provider.base.MVPBaseApiView
import com.asha.provider.base.MVPBaseInteractorOutput
import com.asha.provider.base.MVPBasePresenter
import com.asha.provider.models.usage.UsagePolicyResponse

class AboutAppContract {

    interface View : MVPBaseApiView<UsagePolicyResponse>
    interface Presenter : MVPBasePresenter {
        /**
         * request the about app content
         */
        fun getAboutApp()
    }

    interface InterActor {
        /**
         * call the about app web service
         */
        fun aboutApp(output: MVPBaseInteractorOutput<UsagePolicyResponse>)
    }

}
