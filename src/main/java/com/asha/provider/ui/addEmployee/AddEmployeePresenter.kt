/*
 * Checks a new employee's fields and, only when all are filled, asks AddEmployeeInterActor to send
 * them. It turns the interactor's callbacks into progress and result calls on the view. The view
 * is held as nullable so onDestroy can drop it along with the interactor. Any callback that
 * arrives after that finds a null view and does nothing.
 */
package com.asha.provider.ui.addEmployee

import com.asha.provider.base.MVPBaseInteractorOutput
import com.asha.provider.models.stuff.EmployeeResponse
import retrofit2.Response

class AddEmployeePresenter(view: AddEmployeeContract.View?) : AddEmployeeContract.Presenter {

    var view: AddEmployeeContract.View? = view
    var mInterActor: AddEmployeeContract.InterActor? = AddEmployeeInterActor()
    override fun addNewEmployee(
        auth: String, firstName: String, lastName: String,
        firstMobile: String, secondMobile: String, email: String,
        workTimeFrom: String, workTimeTo: String, blockTimeFrom: String,
        blockTimeTo: String, days: String
    ) {

        // Fields are checked in this order and only the first empty one is reported. For firstName
        // "Ali" and lastName "", the view gets "lastName" and no request is sent. auth is not
        // checked, and a value made only of spaces is not empty.
        if (firstName.isEmpty()) {
            view?.showFieldError("firstName")
        } else if (lastName.isEmpty()) {
            view?.showFieldError("lastName")
        } else if (firstMobile.isEmpty()) {
            view?.showFieldError("firstMobile")
        } else if (secondMobile.isEmpty()) {
            view?.showFieldError("secondMobile")
        } else if (email.isEmpty()) {
            view?.showFieldError("email")
        } else if (workTimeFrom.isEmpty()) {
            view?.showFieldError("workTimeFrom")
        } else if (workTimeTo.isEmpty()) {
            view?.showFieldError("workTimeTo")
        } else if (blockTimeFrom.isEmpty()) {
            view?.showFieldError("blockTimeFrom")
        } else if (blockTimeTo.isEmpty()) {
            view?.showFieldError("blockTimeTo")
        } else if (days.isEmpty()) {
            view?.showFieldError("days")
        }else{

            // The anonymous output reads the presenter's view property on each callback, so it
            // sees null once onDestroy has run.
            mInterActor?.addNewEmployee(auth,firstName,lastName,firstMobile,secondMobile,email,workTimeFrom,workTimeTo,blockTimeFrom,blockTimeTo,days,object :MVPBaseInteractorOutput<EmployeeResponse>{
                override fun onServiceRunning() {
                    view?.apply {
                        showProgress()
                    }
                }

                override fun onResponseSuccess(response: Response<EmployeeResponse>) {
                    view?.apply {
                        hideProgress()
                        onResponseSuccess(response.body()!!)
                    }
                }

                override fun onResponseError(response: Response<EmployeeResponse>) {
                    view?.apply {
                        hideProgress()
                        onResponseError(response.errorBody()!!.string())
                    }
                }

                override fun onResponseFailure(t: Throwable) {
                    view?.apply {
                        hideProgress()
                        onResponseFailure(t)
                    }
                }

            })
        }

    }

    /**
     * After this, addNewEmployee stops at the null interactor even when every field is filled.
     */
    override fun onDestroy() {
        view = null
        mInterActor = null
    }
}
