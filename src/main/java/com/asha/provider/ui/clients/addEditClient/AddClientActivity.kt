/*
 * Shows a form for a new client and, when the save button is tapped, sends its fields and the
 * stored auth token to a ClientPresenter built with this activity. The callbacks below implement
 * ClientContract.View for that presenter: field keys go to showFieldError, progress blocks touches
 * on the window, and then comes a success, an error body or a thrown failure. A success shows the
 * server's message and closes the screen, while the other two outcomes leave the form open.
 */
package com.asha.provider.ui.clients.addEditClient

import android.content.Intent
import android.view.View
import android.view.WindowManager

import androidx.appcompat.app.AppCompatActivity

import com.asha.provider.R
import com.asha.provider.base.ParentActivity
import com.asha.provider.models.BaseResponse
import com.asha.provider.models.clients.ClientResponse
import com.asha.provider.utils.CommonUtil
import com.asha.provider.utils.ValidationUtils

import kotlinx.android.synthetic.main.activity_add_client.*

class AddClientActivity : ParentActivity(), ClientContract.View {

    // Set in initializeComponents, and both the save listener and onDestroy read it, so reading it
    // before that throws UninitializedPropertyAccessException.
    private lateinit var mPresenter: ClientPresenter

    override fun getLayoutResource() = R.layout.activity_add_client

    override fun hideInputType() = true

    override fun isEnableBack() = true

    override fun isEnableToolbar() = true

    override fun isFullScreen() = false

    override fun isRecycle() = false

    override fun initializeComponents() {
        setToolbarTitle(getString(R.string.new_client))

        mPresenter = ClientPresenter(this)

        btnClientSave.setOnClickListener {
            // The accept-ads switch travels as the string "1" when on and "0" when off, in the
            // acceptAdvertisement slot between the notification method and the notes.
            val switchState = if (swhClientAcceptAdsValue.isChecked) "1" else "0"
            // The !! on authToken throws if no token is stored. The fields are sent as typed,
            // empty strings included, with no check made here.
            mPresenter.addNewClient(
                mSharedPrefManager.authToken!!,
                etClientNameFirst.text.toString(), etClientNameLast.text.toString(),
                etClientMobileNumber.text.toString(),
                etClientMobileNumberSecond.text.toString(), etClientEmail.text.toString(),
                etClientSendNotificationsByValue.text.toString(), switchState, etClientNotesValue.text.toString()
            )
        }
    }

    override fun showFieldError(field: String) {
        // Maps a field key to its input and marks that input with the empty-field message. A key
        // outside these seven matches no branch, so nothing is shown.
        when (field) {
            "firstName" -> ValidationUtils.emptyValidation(etClientNameFirst, getString(R.string.fill_empty_field))
            "lastName" -> ValidationUtils.emptyValidation(etClientNameLast, getString(R.string.fill_empty_field))
            "firstMobile" -> ValidationUtils.emptyValidation(etClientMobileNumber, getString(R.string.fill_empty_field))
            "secondMobile" -> ValidationUtils.emptyValidation(etClientMobileNumberSecond, getString(R.string.fill_empty_field))
            "email" -> ValidationUtils.emptyValidation(etClientEmail, getString(R.string.fill_empty_field))
            "notificationBy" -> ValidationUtils.emptyValidation(etClientSendNotificationsByValue, getString(R.string.fill_empty_field))
            "notes" -> ValidationUtils.emptyValidation(etClientNotesValue, getString(R.string.fill_empty_field))
        }
    }

    override fun onDestroy() {
        // Answers that arrive after this reach no view.
        mPresenter.onDestroy()
        super.onDestroy()
    }

    override fun onResponseSuccess(data: ClientResponse) {
        // The !! on message throws if the success body carries no message.
        CommonUtil.makeToast(mContext, data.message!!)
        finish()
    }

    override fun onResponseError(errorBody: String) {
        // The error body is parsed as a BaseResponse so its message can be shown in the snack bar.
        CommonUtil.showSnackBar(
            mContext, parentLayout, CommonUtil.errorMessage(mContext, errorBody), R.color.colorAccent, R.color.colorPrimary
        )
    }

    override fun onResponseFailure(t: Throwable) {
        CommonUtil.handleException(mContext, t)
    }

    override fun showProgress() {
        rel.visibility = View.VISIBLE
        // Setting FLAG_NOT_TOUCHABLE with itself as the mask blocks every touch on the window, so
        // the save button can't be tapped again while a request runs. hideProgress must clear the
        // flag, or the screen stays frozen.
        window.setFlags(
            WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
            WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
        )
    }

    override fun hideProgress() {
        rel.visibility = View.GONE
        window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
    }


    companion object {
        /**
         * Opens this screen with a plain intent that carries no extras.
         */
        fun startActivity(appCompatActivity: AppCompatActivity) {
            appCompatActivity.startActivity(Intent(appCompatActivity, AddClientActivity::class.java))
        }
    }

}
