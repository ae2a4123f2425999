package com.asha.provider.ui.addNotes

import com.asha.provider.base.MVPBaseApiView
import com.asha.provider.base.MVPBaseInteractorOutput
import com.asha.provider.base.MVPBasePresenter
import com.asha.provider.models.BaseResponse
import com.asha.provider.models.addNotes.AddNoteRequest

class AddNotesContract{

    /**
     * The view receives the nullable BaseResponse of the add-notes request.
     */
    interface View : MVPBaseApiView<BaseResponse>

    interface Presenter : MVPBasePresenter {

        /* call interactor and get data */
        fun onAddNoteClick(auth:String,notes: AddNoteRequest)

    }

    /**
     * Results go to output, not to a return value.
     */
    interface InterActor {

        /* callback for handling response and get data from interactor */
        fun addNote(auth:String,notes: AddNoteRequest,output: MVPBaseInteractorOutput<BaseResponse?>)

    }

}
