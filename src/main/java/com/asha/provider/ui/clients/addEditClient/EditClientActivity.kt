/*
 * Edits an existing client: the screen receives a ClientModel through the "client" intent extra,
 * fills the form from it, and on save hands the form values to ClientPresenter.editClient. The
 * presenter answers through the ClientContract.View callbacks below. showProgress and hideProgress
 * bracket a request, showFieldError marks an invalid field, success closes the screen, and errors
 * or failures are shown in place. A new photo is chosen with ImagePicker. The chosen file path is
 * kept in imagePath and is sent only with the next save.
 */
package com.asha.provider.ui.clients.addEditClient

import android.content.Intent
import android.graphics.drawable.Drawable
import android.view.View
import android.view.WindowManager

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat

import com.asha.provider.R
import com.asha.provider.network.RetroWeb
import com.asha.provider.base.ParentActivity
import com.asha.provider.models.BaseResponse
import com.asha.provider.models.clients.ClientModel
import com.asha.provider.models.clients.ClientResponse
import com.asha.provider.utils.CommonUtil
import com.asha.provider.utils.ValidationUtils
import com.esafirm.imagepicker.features.ImagePicker
import com.squareup.picasso.Picasso

import kotlinx.android.synthetic.main.activity_edit_client.*

class EditClientActivity : ParentActivity(), ClientContract.View {


    // Created in initializeComponents, after the form has been filled, and released again in
    // onDestroy.
    lateinit var mPresenter : ClientPresenter
    // An empty string means no new photo was picked, so the save sends no image and the stored one
    // is presumably kept.
    private var imagePath: String = ""

    override fun initializeComponents() {
        setToolbarTitle(getString(R.string.edit_client))

        // The extra must be a Serializable ClientModel stored under "client", as the companion's
        // startActivity does. Any other value makes this cast throw.
        val client = intent.getSerializableExtra("client") as ClientModel

        setUiData(client)

        mPresenter = ClientPresenter(this)

        btnClientEditSave.setOnClickListener {

            // Encoded as "1" or "0", the same values setUiData reads back from
            // accept_advertisement.
            val acceptAds = if (swhClientEditAcceptAdsValue.isChecked) "1" else "0"
            // Any state other than Female sends "male", including when neither radio button is
            // checked.
            val gender = if (rbClientEditGenderValueFemale.isChecked) "female" else "male"

            // Chooses the editClient overload: the longer call adds the picked image path, and the
            // shorter one omits it.
            if (imagePath != "")
                mPresenter.editClient(mSharedPrefManager.authToken!!,
                    client.id!!,
                    etClientEditNameFirst.text.toString(),
                    etClientEditNameLast.text.toString(),
                    etClientEditMobileNumber.text.toString(),
                    etClientEditMobileNumberSecond.text.toString(),
                    etClientEditEmail.text.toString(),
                    etClientEditSendNotificationsByValue.text.toString(),
                    acceptAds,
                    etClientEditNotesValue.text.toString(),
                    gender,
                    imagePath
                )
            else
                mPresenter.editClient(mSharedPrefManager.authToken!!,
                    client.id!!,
                    etClientEditNameFirst.text.toString(),
                    etClientEditNameLast.text.toString(),
                    etClientEditMobileNumber.text.toString(),
                    etClientEditMobileNumberSecond.text.toString(),
                    etClientEditEmail.text.toString(),
                    etClientEditSendNotificationsByValue.text.toString(),
                    acceptAds,
                    etClientEditNotesValue.text.toString(),
                    gender
                )
        }

        ivClientEditImage.setOnClickListener { pickImages() }

        relClientEditImage.setOnClickListener { pickImages() }
    }

    private fun setUiData(client: ClientModel) {

        // Without a stored image, a letter placeholder showing the first character of the first
        // name replaces the photo view.
        if (client.image.isNullOrEmpty()) {
            ivClientEditImage.visibility = View.GONE
            relClientEditImage.visibility = View.VISIBLE
            tvClientEditImage.text = client.first_name!![0].toString()
        } else {
            ivClientEditImage.visibility = View.VISIBLE
            relClientEditImage.visibility = View.INVISIBLE

            // relative image paths get the storage prefix
            val url = if(client.image!!.startsWith(RetroWeb.storageUrl)) client.image
            else RetroWeb.storageUrl + client.image

            // Loads asynchronously and shows the picker's placeholder drawable until the download
            // finishes.
            Picasso.with(mContext).load(url)
                .placeholder(R.drawable.ef_image_placeholder)
                .into(ivClientEditImage)
        }

        etClientEditNameFirst.setText(client.first_name!!)
        etClientEditNameLast.setText(client.last_name!!)
        etClientEditMobileNumber.setText(client.first_mobile!!)
        etClientEditMobileNumberSecond.setText(client.second_mobile!!)
        etClientEditEmail.setText(client.email!!)
        // A gender value that is neither "male" nor "female" leaves both buttons unchecked.
        rbClientEditGenderValueMale.isChecked = client.gender == "male"
        rbClientEditGenderValueFemale.isChecked = client.gender == "female"

        swhClientEditAcceptAdsValue.isChecked = client.accept_advertisement == "1"
        etClientEditSendNotificationsByValue.setText(client.notification_by!!)

        etClientEditNotesValue.setText(client.notes!!)
    }

    override fun getLayoutResource(): Int {
        return R.layout.activity_edit_client
    }

    companion object {

        /**
         * Entry point for callers: the client is passed as a Serializable extra under the key that
         * initializeComponents reads.
         */
        fun startActivity(appCompatActivity : AppCompatActivity, client: ClientModel){
            appCompatActivity.startActivity(Intent(appCompatActivity,EditClientActivity::class.java)
                .putExtra("client", client))
        }
    }

    override fun showFieldError(field: String) {
        // Keys come from the presenter's validation. Text fields get an inline error, gender gets
        // a snackbar, and unknown keys are ignored.
        when (field) {
            "firstName" -> ValidationUtils.emptyValidation(etClientEditNameFirst, getString(R.string.fill_empty_field))
            "lastName" -> ValidationUtils.emptyValidation(etClientEditNameLast, getString(R.string.fill_empty_field))
            "firstMobile" -> ValidationUtils.emptyValidation(etClientEditMobileNumber, getString(R.string.fill_empty_field))
            "secondMobile" -> ValidationUtils.emptyValidation(etClientEditMobileNumberSecond, getString(R.string.fill_empty_field))
            "email" -> ValidationUtils.emptyValidation(etClientEditEmail, getString(R.string.fill_empty_field))
            "gender" -> CommonUtil.showSnackBar(
                mContext, parentLayout, resources.getString(R.string.please_select_client_gender),
                R.color.colorAccent, R.color.colorPrimary
            )
            "notificationBy" -> ValidationUtils.emptyValidation(etClientEditSendNotificationsByValue, getString(R.string.fill_empty_field))
            "notes" -> ValidationUtils.emptyValidation(etClientEditNotesValue, getString(R.string.fill_empty_field))
        }
    }

    override fun onDestroy() {
        // Answers that arrive after this reach no view.
        mPresenter.onDestroy()
        super.onDestroy()
    }

    // Closes the screen after a successful edit, returning to whichever activity started it.
    override fun onResponseSuccess(data: ClientResponse) {
        CommonUtil.makeToast(mContext, data.message!!)
        finish()
    }

    override fun onResponseError(errorBody: String) {
        // errorBody is parsed as a BaseResponse and its message shown.
        CommonUtil.showSnackBar(mContext,parentLayout,
            CommonUtil.errorMessage(mContext, errorBody),
            R.color.colorAccent, R.color.colorPrimary)
    }

    override fun onResponseFailure(t: Throwable) {
        CommonUtil.handleException(mContext, t)
    }

    // FLAG_NOT_TOUCHABLE blocks every touch on the window while a request runs, so hideProgress
    // must always follow or the screen stays frozen.
    override fun showProgress() {
        rel.visibility = View.VISIBLE
        window.setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
    }

    override fun hideProgress() {
        rel.visibility = View.GONE
        window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
    }

    // Opens a single-image picker, with the camera allowed and videos excluded; the result comes
    // back through onActivityResult.
    private fun pickImages() {
        ImagePicker.create(this)
            .folderMode(true)
            .toolbarFolderTitle("اختر الصورة")
            .toolbarImageTitle("Tap to select")
            .toolbarArrowColor(ContextCompat.getColor(this, R.color.colorAccent))
            .includeVideo(false)
            .single()
            .limit(1) // max images can be selected
            .showCamera(true) // show camera or not
            .theme(R.style.ImagePickerTheme)
            .enableLog(false) // disabling log
            .start()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only results that belong to ImagePicker are handled here; every result is still
        // forwarded to super.
        if (ImagePicker.shouldHandle(requestCode, resultCode, data)) {
            // Keeps the local file path so that the next save uploads it. Nothing is sent to the
            // server at this point.
            imagePath = ImagePicker.getFirstImageOrNull(data).path
            if(imagePath.isNotEmpty()){
                ivClientEditImage.visibility = View.VISIBLE
                relClientEditImage.visibility = View.INVISIBLE

                // Previews the picked file directly from disk in place of the letter placeholder
                // or the remote image.
                ivClientEditImage.setImageDrawable(Drawable.createFromPath(imagePath))
            }
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    // Boolean hooks declared by ParentActivity; what each one changes is decided in that class.
    override fun isEnableToolbar(): Boolean {
        return true
    }

    override fun isEnableBack(): Boolean {
        return true
    }

    override fun isRecycle(): Boolean {
        return false
    }

    override fun isFullScreen(): Boolean {
        return false
    }

    override fun hideInputType(): Boolean {
        return true
    }
}
