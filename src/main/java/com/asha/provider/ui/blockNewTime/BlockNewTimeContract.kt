/*
 * Declares the roles of the block-time screen: the View shows field errors, staff lists and server
 * results, the Presenter takes the raw form values and the staff request, and the InterActor
 * performs the same two requests.
 */
package com.asha.provider.ui.blockNewTime

import com.asha.provider.base.MVPBaseApiView
import com.asha.provider.base.MVPBaseInteractorOutput
import com.asha.provider.base.MVPBasePresenter
import com.asha.provider.models.BaseResponse
import com.asha.provider.models.stuff.EmployeesResponse

class BlockNewTimeContract {
    interface View : MVPBaseApiView<BaseResponse> {
        fun showFieldError(field: String)
        fun onStuffSuccess(data: EmployeesResponse?)
    }

    interface Presenter : MVPBasePresenter {
        fun onBlockNewTimeClick(auth: String,
                                stuffId: Int,
                                date: String,
                                startTime: String,
                                endTime: String,
                                description: String)

        fun getAllEmployees(auth: String)
    }

    /**
     * Each request takes its own output callback, typed to BaseResponse for blocking and
     * EmployeesResponse for the staff list.
     */
    interface InterActor {
        fun blockNewTime(auth: String,
                         stuffId: Int,
                         date: String,
                         startTime: String,
                         endTime: String,
                         description: String, mvpBaseInteractorOutput: MVPBaseInteractorOutput<BaseResponse>)

        fun getAllEmployees(auth: String, mvpBaseInteractorOutput: MVPBaseInteractorOutput<EmployeesResponse>)
    }
}
