/*
 * Lists one day's reservations, taking the date string from the launching intent. The list is
 * loaded through ReservationsPresenter on every resume and on swipe-to-refresh. The presenter
 * calls back into the View methods here to toggle the progress overlay and to show either the
 * list, an empty state, an error snackbar or a no-connection layout. Three floating buttons open
 * the add-employee, new-reservation and block-time screens.
 */
package com.asha.provider.ui.reservations

import android.content.Intent
import android.view.View
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import com.asha.provider.R
import com.asha.provider.base.ParentActivity
import com.asha.provider.models.BaseResponse
import com.asha.provider.models.reservations.ReservationModel
import com.asha.provider.models.reservations.ReservationsResponse
import com.asha.provider.ui.addEmployee.AddEmployeeActivity
import com.asha.provider.ui.blockNewTime.BlockNewTimeActivity
import com.asha.provider.ui.reservations.newReservation.NewReservationActivity
import com.asha.provider.utils.CommonUtil
import kotlinx.android.synthetic.main.activity_reservations.*

class ReservationsActivity : ParentActivity(), ReservationsContract.View {

    private lateinit var mPresenter: ReservationsPresenter
    // Set from the intent in initializeComponents. The same value is reused as the toolbar title
    // and for every reload.
    private var date: String = ""
    private lateinit var reservations: ArrayList<ReservationModel>

    companion object {
        // The extra key "date" must match the key read in initializeComponents.
        fun startActivity(appCompatActivity: AppCompatActivity, date: String) {
            appCompatActivity.startActivity(Intent(appCompatActivity, ReservationsActivity::class.java).putExtra("date", date))
        }
    }

    override fun getLayoutResource(): Int = R.layout.activity_reservations

    override fun isRecycle(): Boolean = false

    override fun isFullScreen(): Boolean = false

    override fun hideInputType(): Boolean = true

    override fun isEnableBack(): Boolean = true

    override fun isEnableToolbar(): Boolean = true

    override fun initializeComponents() {

        // The activity assumes it was started with a "date" extra, as startActivity always
        // provides.
        date = intent.getStringExtra("date")!!
        setToolbarTitle(date)

        mPresenter = ReservationsPresenter(this)

        // A pull to refresh reloads the same date using the stored auth token.
        swipeRefresh.setOnRefreshListener { mPresenter.getDayReservations(mSharedPrefManager.authToken!!, date) }

        fabReservationsOptionsNewEmployeeWoman.setOnClickListener {
            AddEmployeeActivity.startActivity(mContext as AppCompatActivity)
        }

        fabReservationsOptionsNewReservation.setOnClickListener {
            NewReservationActivity.startActivity(mContext as AppCompatActivity)
        }

        // This activity closes after opening the block-time screen, so it is not resumed when that
        // screen finishes.
        fabReservationsOptionsBlockNewTime.setOnClickListener {
            BlockNewTimeActivity.startActivity(this)
            finish()
        }
    }

    override fun onResume() {
        super.onResume()
        // The list reloads on every resume, so reservations added on the other screens appear when
        // the user comes back.
        mPresenter.getDayReservations(mSharedPrefManager.authToken!!, date)
    }

    override fun onDestroy() {
        // Answers that arrive after this reach no view.
        mPresenter.onDestroy()
        super.onDestroy()
    }

    // Both placeholder layouts are hidden first, then the empty or non-empty branch decides what
    // stays visible.
    override fun onResponseSuccess(data: ReservationsResponse) {

        reservations = data.data!!

        swipeRefresh.isRefreshing = false
        layNoItem.visibility = View.GONE
        layNoInternet.visibility = View.GONE
        viewReservationsLineVertical.visibility = View.VISIBLE
        viewReservationsLineHorizontal.visibility = View.VISIBLE

        // An empty day shows the no-item layout and hides the list and both divider lines.
        if (reservations.isEmpty()) {
            layNoItem.visibility = View.VISIBLE
            rvRecycler.visibility = View.GONE

            viewReservationsLineVertical.visibility = View.INVISIBLE
            viewReservationsLineHorizontal.visibility = View.INVISIBLE

        } else {
            // Each successful load builds a new adapter over the returned list instead of updating
            // an old one.
            rvRecycler.adapter = ReservationsTimesAdapter(mContext, reservations, R.layout.recycler_item_reservations_times)
            rvRecycler.layoutManager = LinearLayoutManager(mContext)

            layNoItem.visibility = View.GONE
            rvRecycler.visibility = View.VISIBLE

            viewReservationsLineVertical.visibility = View.VISIBLE
            viewReservationsLineHorizontal.visibility = View.VISIBLE
        }
    }

    // Only the refresh spinner and a snackbar change here, so the previous list stays on screen.
    override fun onResponseError(errorBody: String) {
        swipeRefresh.isRefreshing = false
        CommonUtil.showSnackBar(mContext, parentLayout, CommonUtil.errorMessage(mContext, errorBody), R.color.colorAccent, R.color.colorPrimary)
    }

    // Shows the no-connection layout and hides the divider lines. The list's visibility is left as
    // it was.
    override fun onResponseFailure(t: Throwable) {
        layNoInternet.visibility = View.VISIBLE
        swipeRefresh.isRefreshing = false
        viewReservationsLineVertical.visibility = View.INVISIBLE
        viewReservationsLineHorizontal.visibility = View.INVISIBLE
        CommonUtil.handleException(mContext, t)
    }

    // Touches on the window are blocked while the overlay is shown, until hideProgress clears the
    // flag.
    override fun showProgress() {
        rel.visibility = View.VISIBLE
        window.setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)

    }

    override fun hideProgress() {
        rel.visibility = View.GONE
        window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)

    }
}
