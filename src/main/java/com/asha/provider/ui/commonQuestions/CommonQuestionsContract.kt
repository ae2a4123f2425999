/*
 * Groups the three roles of the common questions screen: the view receives a
 * CommonQuestionsResponse, the presenter starts the fetch with an auth token, and the interactor
 * reports back through an output callback.
 */
package com.asha.provider.ui.commonQuestions

import com.asha.provider.models.commonQuestions.CommonQuestionsResponse
import com.asha.provider.base.MVPBaseApiView
import com.asha.provider.base.MVPBaseInteractorOutput
import com.asha.provider.base.MVPBasePresenter

class CommonQuestionsContract {
    interface View : MVPBaseApiView<CommonQuestionsResponse>
    interface Presenter : MVPBasePresenter {
        fun getCommonQuestions(auth: String)
    }

    interface InterActor {
        fun commonQuestions(auth: String, output: MVPBaseInteractorOutput<CommonQuestionsResponse>)
    }
}
