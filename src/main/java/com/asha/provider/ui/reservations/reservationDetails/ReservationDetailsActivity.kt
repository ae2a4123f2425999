/*
 * Shows one reservation's details. initializeComponents reads the reservation id from the
 * launching intent, creates the presenter and asks it to fetch the details with the saved auth
 * token. The presenter calls showProgress first. It then calls hideProgress followed by one of
 * onResponseSuccess, onResponseError or onResponseFailure. On success the text views and the
 * services list are filled in. The small overrides return the layout and screen flags that
 * ParentActivity asks for.
 */
package com.asha.provider.ui.reservations.reservationDetails

import android.content.Intent
import android.view.View
import android.view.WindowManager

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager

import com.asha.provider.R
import com.asha.provider.base.ParentActivity
import com.asha.provider.models.BaseResponse
import com.asha.provider.models.reservations.reservationDetails.ReservationDetailsResponse
import com.asha.provider.utils.CommonUtil

import kotlinx.android.synthetic.main.activity_reservation_details.*

class ReservationDetailsActivity : ParentActivity(), ReservationDetailsContract.View {

    companion object {
        /**
         * The id is stored under the "id" key, which initializeComponents reads back, so the two
         * keys must match.
         */
        fun startActivity(appCompatActivity: AppCompatActivity, id: Int) {
            appCompatActivity.startActivity(
                Intent(appCompatActivity, ReservationDetailsActivity::class.java).putExtra("id", id)
            )
        }
    }

    override fun getLayoutResource(): Int {
        return R.layout.activity_reservation_details
    }

    override fun isEnableBack(): Boolean {
        return false
    }

    override fun isEnableToolbar(): Boolean {
        return false
    }

    override fun isRecycle(): Boolean {
        return true
    }

    override fun isFullScreen(): Boolean {
        return false
    }

    override fun hideInputType(): Boolean {
        return true
    }

    private var reservationId: Int = 0
    // This is assigned in initializeComponents, and onDestroy relies on it being set by then.
    lateinit var mPresenter: ReservationDetailsPresenter
    override fun initializeComponents() {

        mPresenter = ReservationDetailsPresenter(this)
        // If the intent has no extras, the !! throws. If the extras lack "id", getInt returns 0.
        reservationId = intent?.extras?.getInt("id")!!
        // The !! throws if no auth token is saved.
        mPresenter.getReservationDetails(mSharedPrefManager.authToken!!,reservationId)
        // This button only closes the screen and sends nothing to the server.
        ibReservationCancel.setOnClickListener {
            finish()
        }
    }

    override fun onDestroy() {
        // Answers that arrive after this reach no view.
        mPresenter.onDestroy()
        super.onDestroy()
    }

    override fun onResponseSuccess(data: ReservationDetailsResponse) {
        tvReservationDate.text=data.data.date
        tvReservationTime.text=data.data.time
        etReservationClient.setText(data.data.client.name)
        // Price and total both show data.data.total, and the promo code line shows the fixed text
        // "0.0".
        tvReservationPrice.text=getString(R.string.price) +" : "+ data.data.total
        tvPromoCode.text=getString(R.string.promo_code) + " : " +"0.0"
        tvTotal.text=getString(R.string.total) +" : "+ data.data.total
        rvReservationServices.layoutManager = LinearLayoutManager(mContext,LinearLayoutManager.VERTICAL, false)
        rvReservationServices.adapter = ReservationDetailsServicesAdapter(mContext,data.data.services,R.layout.recycler_item_reservation_details_servies)
    }

    override fun onResponseError(errorBody: String) {
        // errorBody is the raw HTTP error body passed on by the presenter. CommonUtil.errorMessage
        // turns it into text for a snackbar on the root layout.
        CommonUtil.showSnackBar(mContext, reservationDetailsParent, CommonUtil.errorMessage(mContext, errorBody),R.color.colorAccent,R.color.colorPrimary)

    }

    override fun onResponseFailure(t: Throwable) {
        CommonUtil.handleException(mContext,t)

    }
    override fun showProgress() {
        rel.visibility = View.VISIBLE
        // FLAG_NOT_TOUCHABLE makes the window ignore touches until hideProgress clears it.
        window.setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
    }


    override fun hideProgress() {
        rel.visibility = View.GONE
        window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
    }

}
