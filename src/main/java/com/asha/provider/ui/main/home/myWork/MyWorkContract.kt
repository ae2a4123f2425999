/*
 * Groups the MVP interfaces for the my works screen. Each Presenter call has a matching InterActor
 * call with the same auth and data plus an MVPBaseInteractorOutput callback: onGetMyWork with
 * getMyWork, onAddWorkClick with addWork, and onDeleteWorkClick with deleteWork.
 */
package com.asha.provider.ui.main.home.myWork

import com.asha.provider.base.MVPBaseApiView
import com.asha.provider.base.MVPBaseInteractorOutput
import com.asha.provider.base.MVPBasePresenter
import com.asha.provider.models.BaseResponse
import com.asha.provider.models.myWork.MyWorkResponse

class MyWorkContract {

    interface InterActor {
        fun getMyWork(auth: String, output: MVPBaseInteractorOutput<MyWorkResponse>)

        fun addWork(
            auth: String,
            image: String,
            output: MVPBaseInteractorOutput<BaseResponse>
        )

        fun deleteWork(
            auth: String,
            id: Int,
            output: MVPBaseInteractorOutput<BaseResponse>
        )
    }

    interface Presenter : MVPBasePresenter {
        fun onGetMyWork(auth: String)

        fun onAddWorkClick(auth: String, image: String)

        fun onDeleteWorkClick(auth: String, id: Int)

    }

    /**
     * The work list arrives through MVPBaseApiView typed to MyWorkResponse, while add and delete
     * report their BaseResponse through the two callbacks here.
     */
    interface View : MVPBaseApiView<MyWorkResponse> {

        fun onAddWorkSuccess(response: BaseResponse)

        fun onDeleteWorkSuccess(response: BaseResponse)

    }
}
