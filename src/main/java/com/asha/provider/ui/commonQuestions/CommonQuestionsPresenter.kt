/*
 * Passes the view's request for common questions to a CommonQuestionsInterActor and forwards its
 * callbacks to the view, hiding progress before each result. onDestroy drops both references, so a
 * later call to getCommonQuestions does nothing, and results already on the way reach no view.
 */
package com.asha.provider.ui.commonQuestions

import com.asha.provider.models.commonQuestions.CommonQuestionsResponse
import com.asha.provider.base.MVPBaseInteractorOutput
import retrofit2.Response

class CommonQuestionsPresenter(var view: CommonQuestionsContract.View?) : CommonQuestionsContract.Presenter {

    var mInterActor: CommonQuestionsContract.InterActor? = CommonQuestionsInterActor()

    override fun getCommonQuestions(auth: String) {
        mInterActor?.commonQuestions(auth, object : MVPBaseInteractorOutput<CommonQuestionsResponse> {
            override fun onServiceRunning() {
                view?.showProgress()
            }

            override fun onResponseSuccess(response: Response<CommonQuestionsResponse>) {
                view?.run {
                    hideProgress()
                    // With the view as the receiver of run, this calls the view's
                    // onResponseSuccess with the unwrapped body, not this object's overload.
                    onResponseSuccess(response.body()!!)
                }
            }

            override fun onResponseError(response: Response<CommonQuestionsResponse>) {
                view?.run {
                    hideProgress()
                    onResponseError(response.errorBody()!!.string())
                }

            }

            override fun onResponseFailure(t: Throwable) {
                view?.run {
                    hideProgress()
                    onResponseFailure(t)
                }

            }

        })
    }

    override fun onDestroy() {
        view = null
        mInterActor = null
    }

}
