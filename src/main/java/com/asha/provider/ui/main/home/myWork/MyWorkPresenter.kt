/*
 * Sits between the view and MyWorkInterActor. For each action it hands the interactor an output
 * object that shows progress when the call starts, hides it on any outcome, and forwards the reply
 * body or error text to the view. onDestroy clears both references. Later replies are then dropped
 * by the safe calls on view, while any on* method called after onDestroy throws on mInterActor!!.
 */
package com.asha.provider.ui.main.home.myWork

import com.asha.provider.base.MVPBaseInteractorOutput
import com.asha.provider.models.BaseResponse
import com.asha.provider.models.myWork.MyWorkResponse
import retrofit2.Response

class MyWorkPresenter(var view: MyWorkContract.View?) : MyWorkContract.Presenter{

    /**
     * Created together with the presenter, so the fetch, add and delete calls work until onDestroy
     * runs.
     */
    var mInterActor : MyWorkContract.InterActor? = MyWorkInterActor()

    override fun onDestroy() {
        view = null
        mInterActor = null
    }

    override fun onGetMyWork(auth: String) {
        mInterActor!!.getMyWork(auth, object : MVPBaseInteractorOutput<MyWorkResponse>{
            override fun onServiceRunning() {
                view?.showProgress()
            }

            override fun onResponseSuccess(response: Response<MyWorkResponse>) {
                view?.hideProgress()
                // The !! expects every 2xx reply to carry a parsed body.
                view?.onResponseSuccess(response.body()!!)

            }

            override fun onResponseError(response: Response<MyWorkResponse>) {
                view?.hideProgress()
                // The error body is read fully into a string here, so the view receives plain text
                // and no open stream.
                view?.onResponseError(response.errorBody()!!.string())
            }

            override fun onResponseFailure(t: Throwable) {
                view?.hideProgress()
                view?.onResponseFailure(t)
            }
        })
    }

    override fun onAddWorkClick(auth: String, image: String) {
        mInterActor!!.addWork(auth, image, object : MVPBaseInteractorOutput<BaseResponse>{
            override fun onServiceRunning() {
                view?.showProgress()
            }

            override fun onResponseSuccess(response: Response<BaseResponse>) {
                view?.hideProgress()
                // The view treats a successful upload as a cue to fetch the list again.
                view?.onAddWorkSuccess(response.body()!!)
            }

            override fun onResponseError(response: Response<BaseResponse>) {
                view?.hideProgress()
                view?.onResponseError(response.errorBody()!!.string())
            }

            override fun onResponseFailure(t: Throwable) {
                view?.hideProgress()
                view?.onResponseFailure(t)
            }
        })
    }

    override fun onDeleteWorkClick(auth: String, id: Int) {
        mInterActor!!.deleteWork(auth,id, object : MVPBaseInteractorOutput<BaseResponse>{
            override fun onServiceRunning() {
                view?.showProgress()
            }

            override fun onResponseSuccess(response: Response<BaseResponse>) {
                view?.hideProgress()
                // The view removes the row at its stored position and then fetches the list again.
                view?.onDeleteWorkSuccess(response.body()!!)
            }

            override fun onResponseError(response: Response<BaseResponse>) {
                view?.hideProgress()
                view?.onResponseError(response.errorBody()!!.string())
            }

            override fun onResponseFailure(t: Throwable) {
                view?.hideProgress()
                view?.onResponseFailure(t)
            }
        })
    }
}
