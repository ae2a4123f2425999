/*
 * Declares the roles of the terms screen: the presenter starts the load, the interactor runs it
 * and reports through an output, and the view shows the UsagePolicyResponse.
 */
package com.asha.provider.ui.termsAndConditions

import com.asha.provider.base.MVPBaseApiView
import com.asha.provider.base.MVPBaseInteractorOutput
import com.asha.provider.base.MVPBasePresenter
import com.asha.provider.models.usage.UsagePolicyResponse

class TermsAndConditionsContract {
    interface Presenter : MVPBasePresenter {
        fun getTerms()
    }

    interface View : MVPBaseApiView<UsagePolicyResponse> {

    }

    interface InterActor {
        fun terms(output: MVPBaseInteractorOutput<UsagePolicyResponse>)

    }
}
