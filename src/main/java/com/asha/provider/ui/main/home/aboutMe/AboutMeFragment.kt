/*
 * Shows the provider's own profile: a brief text, work days and notes loaded through
 * AboutMePresenter, with buttons to call, view the saved location on a map, or open the edit
 * screens. initializeComponents builds the progress dialog, starts the load and wires the buttons.
 * The presenter then calls back into onResponseSuccess, onResponseError or onResponseFailure, with
 * showProgress and hideProgress around the request. The loaded work days and notes are kept in
 * fields so that the edit buttons can pass them on.
 */
package com.asha.provider.ui.main.home.aboutMe

import android.app.AlertDialog
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.ImageView
import android.widget.ScrollView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.asha.provider.R
import com.asha.provider.base.BaseFragment
import com.asha.provider.models.BaseResponse
import com.asha.provider.models.aboutMe.AboutMeResponse
import com.asha.provider.models.aboutMe.Note
import com.asha.provider.models.aboutMe.Workday
import com.asha.provider.ui.addNotes.AddNoteActivity
import com.asha.provider.ui.addWorkDays.AddWorkDaysActivity
import com.asha.provider.ui.auth.myProfile.editMyProfile.EditProfileActivity
import com.asha.provider.ui.locationOnMap.LocationOnMapActivity
import com.asha.provider.utils.CommonUtil
import dmax.dialog.SpotsDialog

class AboutMeFragment : BaseFragment(), AboutMeContract.View {

    /**
     * These lists start empty and are replaced wholesale in onResponseSuccess, so an edit button
     * tapped before the load finishes passes an empty list.
     */
    private var workTimes: ArrayList<Workday> = ArrayList()
    private var notes: ArrayList<Note> = ArrayList()

    lateinit var mPresenter: AboutMePresenter
    private var myWorkDaysAdapter: MyWorkDaysAdapter? = null
    private var myNotesAdapter: MyNotesAdapter? = null
    override fun getLayoutResource(): Int {
        return R.layout.fragment_about_me
    }

    override fun isRecycle(): Boolean {
        return false
    }

    /**
     * Built once per view in initializeComponents and reused for every show and dismiss.
     */
    lateinit var dialog: AlertDialog
    override fun initializeComponents(view: View) {
        // The dialog must exist before the load starts, because showProgress and hideProgress read
        // this lateinit field and would throw if it were unset. It is not cancelable, so the user
        // cannot dismiss it while the request runs.
        dialog = SpotsDialog.Builder()
            .setContext(mContext)
            .setTheme(R.style.Custom)
            .setCancelable(false)
            .build()

        mPresenter = AboutMePresenter(this)
        // The token, and the profile fields read by the buttons below, come from shared
        // preferences rather than from the About Me response.
        mPresenter.getAboutMe(mSharedPrefManager.authToken!!)
        requireView().findViewById<AppCompatImageButton>(R.id.ibProviderAboutPhone)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(p0: View?) {
                    callCenter(mSharedPrefManager.userData.mobile!!)
                }
            })
        requireView().findViewById<AppCompatImageButton>(R.id.ibProviderAboutLocation)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(p0: View?) {
                    // Latitude and longitude are stored as strings and parsed here on each tap.
                    goToLocation(
                        mSharedPrefManager.userData.latitude!!.toDoubleOrNull()!!,
                        mSharedPrefManager.userData.longitude!!.toDoubleOrNull()!!
                    )
                }
            })

        requireView().findViewById<ImageView>(R.id.imvEditInfo)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(p0: View?) {
                    EditProfileActivity.startActivity(
                        mContext as AppCompatActivity,
                        mSharedPrefManager.userData
                    )

                }
            })

        requireView().findViewById<ImageView>(R.id.imvEditWorkTimes)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(p0: View?) {
                    // Hands over the list from the latest response, so the edit screen starts from
                    // the current work days.
                    AddWorkDaysActivity.startActivity(mContext as AppCompatActivity, workTimes)

                }
            })

        requireView().findViewById<ImageView>(R.id.imvEditNotes)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(p0: View?) {
                    AddNoteActivity.startActivity(mContext as AppCompatActivity, notes)

                }
            })
    }

    override fun onDestroyView() {
        // Answers that arrive after this reach no view.
        mPresenter.onDestroy()
        super.onDestroyView()
    }

    private fun callCenter(phone: String) {
        val intent = Intent(Intent.ACTION_DIAL)
        // ACTION_DIAL opens the dialer with the number filled in but does not place the call, so
        // no call permission is needed.
        intent.data = Uri.parse("tel:$phone")
        startActivity(intent)
    }

    private fun goToLocation(lat: Double, lng: Double) {
        var myIntent = Intent(mContext, LocationOnMapActivity::class.java)
        myIntent.putExtra("lat", lat)
        myIntent.putExtra("lan", lng)
        startActivity(myIntent)
    }

    override fun onResponseSuccess(data: AboutMeResponse) {
        // Only the first information entry's brief text is shown.
        requireView().findViewById<AppCompatTextView>(R.id.tvProviderAboutInfoBriefBody).text =
            data.data.information[0].bref
        workTimes = data.data.workdays
        notes = data.data.notes
        // An empty list shows the placeholder text and leaves the recycler as it was. Otherwise
        // the placeholder is hidden, and a fresh adapter and vertical layout manager are attached
        // on each response.
        if (data.data.workdays.isEmpty()) {
            requireView().findViewById<AppCompatTextView>(R.id.tvNoWorkDays).visibility =
                View.VISIBLE
        } else {
            requireView().findViewById<AppCompatTextView>(R.id.tvNoWorkDays).visibility = View.GONE
            myWorkDaysAdapter = MyWorkDaysAdapter(mContext, data.data.workdays, R.layout.recycler_item_work_days)
            val linearLayoutManager = LinearLayoutManager(mContext, RecyclerView.VERTICAL, false)
            requireView().findViewById<RecyclerView>(R.id.rvProviderAboutWorkDaysBody).layoutManager = linearLayoutManager
            requireView().findViewById<RecyclerView>(R.id.rvProviderAboutWorkDaysBody).adapter = myWorkDaysAdapter

        }
        // Notes follow the same empty-or-list rule as work days.
        if (data.data.notes.isEmpty()) {
            requireView().findViewById<AppCompatTextView>(R.id.tvNoNotes).visibility = View.VISIBLE
        } else {
            requireView().findViewById<AppCompatTextView>(R.id.tvNoNotes).visibility = View.GONE
            myNotesAdapter =
                MyNotesAdapter(mContext, data.data.notes, R.layout.recycler_item_notes)
            val linearLayoutManager = LinearLayoutManager(mContext, RecyclerView.VERTICAL, false)
            requireView().findViewById<RecyclerView>(R.id.rvNotes).layoutManager = linearLayoutManager
            requireView().findViewById<RecyclerView>(R.id.rvNotes).adapter = myNotesAdapter

        }
    }

    /**
     * The error body is expected to be JSON in BaseResponse shape with a message, which
     * is shown in a snackbar.
     */
    override fun onResponseError(errorBody: String) {
        CommonUtil.showSnackBar(
            mContext,
            requireView().findViewById<ScrollView>(R.id.aboutCenterParent),
            CommonUtil.errorMessage(mContext, errorBody),
            R.color.colorAccent,
            R.color.colorPrimary
        )
    }

    /**
     * Called when no HTTP answer arrived at all, such as on a lost connection; the exception goes
     * to the shared handler.
     */
    override fun onResponseFailure(t: Throwable) {
        CommonUtil.handleException(mContext, t)
    }

    override fun showProgress() {
        dialog.show()

    }

    override fun hideProgress() {
        dialog.dismiss()

    }
}
