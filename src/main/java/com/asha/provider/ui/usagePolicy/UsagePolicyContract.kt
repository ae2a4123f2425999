/*
 * Defines the three roles of the usage policy screen: an interactor that fetches and reports to an
 * output, a presenter that starts the fetch, and a view that receives the response.
 */
package com.asha.provider.ui.usagePolicy

import com.asha.provider.base.MVPBaseApiView
import com.asha.provider.base.MVPBaseInteractorOutput
import com.asha.provider.base.MVPBasePresenter
import com.asha.provider.models.usage.UsagePolicyResponse

class UsagePolicyContract {

    interface InterActor {
        fun usagePolicy(output: MVPBaseInteractorOutput<UsagePolicyResponse>)
    }

    interface Presenter: MVPBasePresenter{
        fun getUsagePolicy()
    }

    interface View : MVPBaseApiView<UsagePolicyResponse>{

    }
}
