/*
 * Checks the block-time form fields, forwards valid requests to BlockNewTimeInterActor and turns
 * its callbacks into View calls. Every callback hides progress before handing the view a body, an
 * error text or a throwable. view and mInterActor are nullable so that onDestroy can drop both.
 * After that, new requests do nothing, and callbacks from requests still in flight skip the view
 * through the safe calls.
 */
package com.asha.provider.ui.blockNewTime

import com.asha.provider.base.MVPBaseInteractorOutput
import com.asha.provider.models.BaseResponse
import com.asha.provider.models.stuff.EmployeesResponse
import retrofit2.Response

class BlockNewTimePresenter(view: BlockNewTimeContract.View) : BlockNewTimeContract.Presenter {

    /**
     * Declared as a nullable var so onDestroy can clear it; every use goes through a safe call.
     */
    var view: BlockNewTimeContract.View? = view
    var mInterActor: BlockNewTimeContract.InterActor? = BlockNewTimeInterActor()

    override fun onBlockNewTimeClick(
        auth: String,
        stuffId: Int,
        date: String,
        startTime: String,
        endTime: String,
        description: String
    ) {

        // The checks run in order and stop at the first failure, so only one field error is shown;
        // stuffId 0 with an empty date reports just "stuffId". auth is not checked.
        if (stuffId == 0) {
            view?.showFieldError("stuffId")
        } else if (date.isEmpty()) {
            view?.showFieldError("date")
        } else if (startTime.isEmpty()) {
            view?.showFieldError("startTime")
        } else if (endTime.isEmpty()) {
            view?.showFieldError("endTime")
        } else if (description.isEmpty()) {
            view?.showFieldError("description")
        } else {
            mInterActor?.blockNewTime(
                auth,
                stuffId,
                date,
                startTime,
                endTime,
                description,
                object : MVPBaseInteractorOutput<BaseResponse> {
                    override fun onServiceRunning() {
                        view?.showProgress()
                    }

                    override fun onResponseSuccess(response: Response<BaseResponse>) {
                        view?.apply {
                            hideProgress()
                            // Inside apply the view is the innermost receiver, so this calls the
                            // view's onResponseSuccess with the unwrapped body; the !! throws if
                            // the body is null.
                            onResponseSuccess(response.body()!!)
                        }
                    }

                    override fun onResponseError(response: Response<BaseResponse>) {
                        view?.apply {
                            hideProgress()
                            // string() consumes the raw error payload, which the view receives as
                            // plain text.
                            onResponseError(response.errorBody()!!.string())
                        }
                    }

                    override fun onResponseFailure(t: Throwable) {
                        view?.apply {
                            hideProgress()
                            // Both this object and the view declare onResponseFailure(Throwable).
                            // The apply receiver wins, so this calls the view and does not
                            // recurse.
                            onResponseFailure(t)
                        }
                    }
                })
        }
    }

    /**
     * No field checks run here; a successful list reaches the view through onStuffSuccess, not
     * onResponseSuccess.
     */
    override fun getAllEmployees(auth: String) {
        mInterActor?.getAllEmployees(
            auth,
            object : MVPBaseInteractorOutput<EmployeesResponse> {
                override fun onServiceRunning() {
                    view?.showProgress()
                }

                override fun onResponseSuccess(response: Response<EmployeesResponse>) {
                    view?.apply {
                        hideProgress()
                        onStuffSuccess(response.body()!!)
                    }
                }

                override fun onResponseError(response: Response<EmployeesResponse>) {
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


    /**
     * After this, requests do nothing, and callbacks from requests still in flight skip the view.
     */
    override fun onDestroy() {
        view = null
        mInterActor = null
    }

}
