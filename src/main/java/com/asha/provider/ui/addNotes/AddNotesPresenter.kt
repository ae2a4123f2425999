/*
 * Links the add-notes view to the interactor. onAddNoteClick starts the request and routes each
 * outcome to the view, showing progress first and hiding it before it delivers the success body,
 * the error text or the failure. The view is held as nullable so that onDestroy can drop it, and
 * results that arrive after that are ignored.
 */
package com.asha.provider.ui.addNotes

import com.asha.provider.base.MVPBaseInteractorOutput
import com.asha.provider.models.BaseResponse
import com.asha.provider.models.addNotes.AddNoteRequest

import retrofit2.Response

class AddNotesPresenter : AddNotesContract.Presenter {

    var view: AddNotesContract.View? = null
    var mInterActor: AddNotesContract.InterActor? = null

    constructor(view: AddNotesContract.View?) {
        this.view = view
        mInterActor = AddNotesInterActor()
    }

    /**
     * mInterActor is null after onDestroy, so a click at that point sends nothing.
     */
    override fun onAddNoteClick(auth: String, notes: AddNoteRequest) {
        mInterActor?.addNote(auth,notes, object : MVPBaseInteractorOutput<BaseResponse?> {
            override fun onServiceRunning() {
                view?.showProgress()
            }

            override fun onResponseSuccess(response: Response<BaseResponse?>) {
                if (view != null) {
                    view!!.hideProgress()
                    view!!.onResponseSuccess(response.body()!!)
                }
            }

            override fun onResponseError(response: Response<BaseResponse?>) {
                if (view != null) {
                    view!!.hideProgress()
                    // The error body can be read only once, so its text is passed on.
                    view!!.onResponseError(response.errorBody()!!.string())
                }
            }

            override fun onResponseFailure(t: Throwable) {
                if (view != null) {
                    view!!.hideProgress()
                    view!!.onResponseFailure(t)
                }
            }

        })
    }

    /**
     * Call this when the view is torn down, so that pending callbacks stop reaching it.
     */
    override fun onDestroy() {
        view = null
        mInterActor = null
    }

}
