/*
 * Declares the About Me screen's MVP contract: the view receives AboutMeResponse results, the
 * presenter loads them with an auth token, and the interactor fetches them.
 */
package com.asha.provider.ui.main.home.aboutMe

import com.asha.provider.base.MVPBaseApiView
import com.asha.provider.base.MVPBaseInteractorOutput
import com.asha.provider.base.MVPBasePresenter
import com.asha.provider.models.aboutMe.AboutMeResponse

class AboutMeContract {

    interface View : MVPBaseApiView<AboutMeResponse>

    interface Presenter : MVPBasePresenter {
        fun getAboutMe(auth: String)
    }

    interface InterActor {
        fun aboutMe(auth: String, output: MVPBaseInteractorOutput<AboutMeResponse>)
    }
}
