/*
 * Shows an editable list of notes passed in through the intent, lets the user add rows and saves
 * the entered notes through AddNotesPresenter. On a good answer it opens MainActivity and closes
 * this activity and those below it. Errors become a snackbar or go to CommonUtil's exception
 * handler. While a request runs, showProgress and hideProgress block and then restore touch input
 * on the window.
 */
package com.asha.provider.ui.addNotes

import android.content.Intent
import android.view.View
import android.view.WindowManager
import android.widget.RelativeLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import com.asha.provider.R
import com.asha.provider.base.ParentActivity
import com.asha.provider.models.BaseResponse
import com.asha.provider.models.aboutMe.Note
import com.asha.provider.models.addNotes.AddNoteRequest
import com.asha.provider.ui.main.MainActivity
import com.asha.provider.ui.main.home.homeFragment.HomeFragment
import com.asha.provider.utils.CommonUtil
import kotlinx.android.synthetic.main.activity_add_note.*

class AddNoteActivity : ParentActivity(), AddNotesContract.View{
    override fun showProgress() {
        // FLAG_NOT_TOUCHABLE makes the whole window ignore touches until hideProgress clears it,
        // so btnSave cannot be tapped again mid-request.
        findViewById<RelativeLayout>(R.id.rel).visibility = View.VISIBLE
        window.setFlags(
            WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
            WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
        )
    }

    override fun hideProgress() {
        findViewById<RelativeLayout>(R.id.rel).visibility = View.GONE
        window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
    }

    lateinit var mPresenter: AddNotesPresenter
    var notesList: ArrayList<Note>? = null
    var addNotesAdapter: AddNotesAdapter? = null
    var notes: ArrayList<String> = ArrayList()

    override fun getLayoutResource(): Int = R.layout.activity_add_note

    override fun isRecycle(): Boolean = true

    override fun hideInputType(): Boolean = true

    override fun isEnableToolbar(): Boolean = true

    override fun isFullScreen(): Boolean = false

    override fun isEnableBack(): Boolean = true

    override fun initializeComponents() {
        setToolbarTitle(getString(R.string.add_note))
        mPresenter = AddNotesPresenter(this)
        // The intent extra under "notes" is written by startActivity in the companion object
        // below.
        notesList = intent?.extras?.getSerializable("notes") as ArrayList<Note>
        if (notesList != null) {
            // One Note with empty text is appended before the list reaches the adapter, so the
            // adapter holds one more entry than was passed in.
            notesList!!.add(Note(""))
            addNotesAdapter = AddNotesAdapter(this, notesList!!, R.layout.recycler_item_add_notes)
            val mLayoutManager = LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false)
            rvNotes.layoutManager = mLayoutManager
            rvNotes.adapter = addNotesAdapter
        }

        btnSave.setOnClickListener {
            // AddNotesAdapter.getNote decides what counts as a note, and an empty result shows a
            // toast instead of sending a request.
            notes = addNotesAdapter!!.getNote()
            if (notes.isNotEmpty()) {
                mPresenter.onAddNoteClick(mSharedPrefManager.authToken!!, AddNoteRequest(notes))
            } else {
                CommonUtil.makeToast(this, getString(R.string.please_enter_one_note_at_least))
            }
        }

        imvAddNote.setOnClickListener {
            addNotesAdapter?.addNote()
        }
    }

    companion object {
        fun startActivity(appCompatActivity: AppCompatActivity, notes: ArrayList<Note>) {
            appCompatActivity.startActivity(
                Intent(
                    appCompatActivity,
                    AddNoteActivity::class.java
                ).putExtra("notes", notes)
            )
        }
    }

    override fun onDestroy() {
        // Answers that arrive after this reach no view.
        mPresenter.onDestroy()
        super.onDestroy()
    }

    override fun onResponseSuccess(data: BaseResponse) {
        // HomeFragment.from is set before MainActivity starts. finishAffinity then finishes this
        // activity and those below it with the same affinity, so pressing back does not return
        // here.
        HomeFragment.from = "about"
        MainActivity.startActivity(this)
        finishAffinity()
    }

    override fun onResponseError(errorBody: String) {
     CommonUtil.showSnackBar(mContext, addNoteParent, CommonUtil.errorMessage(mContext, errorBody),
         R.color.colorAccent,R.color.colorPrimary)
    }

    override fun onResponseFailure(t: Throwable) {
        CommonUtil.handleException(mContext,t)
    }
}
