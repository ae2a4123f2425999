/*
 * Declares the three roles of the add-employee flow. The activity implements View, a presenter
 * implements Presenter, and an interactor implements InterActor. The presenter takes the form
 * strings from the view and passes them, with an output callback, to the interactor, which reports
 * an EmployeeResponse back.
 */
package com.asha.provider.ui.addEmployee

import com.asha.provider.base.MVPBaseApiView
import com.asha.provider.base.MVPBaseInteractorOutput
import com.asha.provider.base.MVPBasePresenter
import com.asha.provider.models.stuff.EmployeeResponse

class AddEmployeeContract{

    /**
     * Adds one call to the base API view, naming a form field the presenter found invalid.
     */
    interface View : MVPBaseApiView<EmployeeResponse> {

        fun showFieldError(field: String)
    }

    interface Presenter : MVPBasePresenter {

        fun addNewEmployee(auth: String, firstName: String, lastName: String, firstMobile: String, secondMobile: String,
                           email: String, workTimeFrom: String, workTimeTo: String, blockTimeFrom: String,
                           blockTimeTo: String, days: String)
    }

    interface InterActor {

        /**
         * Results go to output instead of being returned, so the call can finish asynchronously.
         */
        fun addNewEmployee(auth: String, firstName: String, lastName: String, firstMobile: String, secondMobile: String,
                           email: String, workTimeFrom: String, workTimeTo: String, blockTimeFrom: String,
                           blockTimeTo: String, days: String, output: MVPBaseInteractorOutput<EmployeeResponse>)
    }
}
