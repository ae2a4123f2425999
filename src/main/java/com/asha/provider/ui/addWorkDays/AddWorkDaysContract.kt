/*
 * Declares the three roles for saving work days: a presenter started with an auth string and an
 * AddWorkdayRequest, an interactor that sends the same pair and reports through an output
 * callback, and a view that receives a BaseResponse.
 */
package com.asha.provider.ui.addWorkDays

import com.asha.provider.base.MVPBaseApiView
import com.asha.provider.base.MVPBaseInteractorOutput
import com.asha.provider.base.MVPBasePresenter
import com.asha.provider.models.BaseResponse
import com.asha.provider.models.addWorkTime.AddWorkdayRequest

class AddWorkDaysContract {
    interface Presenter : MVPBasePresenter {
        fun onAddWorkDaysClick(
            auth: String,
            days: AddWorkdayRequest
        )
    }

    interface View : MVPBaseApiView<BaseResponse>


    interface InterActor {
        fun addWorkDays(
            auth: String,
            days: AddWorkdayRequest,
            output: MVPBaseInteractorOutput<BaseResponse>
        )
    }
}
