/*
 * Declares the three roles of the contact screen: a presenter that takes the send action, a view
 * that takes field-error keys plus BaseResponse API callbacks, and an interactor that runs the
 * request and reports to an output.
 */
package com.asha.provider.ui.contactUs

import com.asha.provider.base.MVPBaseApiView
import com.asha.provider.base.MVPBaseInteractorOutput
import com.asha.provider.base.MVPBasePresenter
import com.asha.provider.models.BaseResponse

class ContactUsContract {

    interface Presenter : MVPBasePresenter {
        fun onContactUsClick(auth: String,email: String, subject: String, messageContent: String)
    }

    interface View : MVPBaseApiView<BaseResponse> {


        fun showFieldError(field: String)
    }

    interface InterActor {
        fun contactUs(
            auth: String,
            email: String, subject: String, messageContent: String,
            output: MVPBaseInteractorOutput<BaseResponse>
        )
    }

}
