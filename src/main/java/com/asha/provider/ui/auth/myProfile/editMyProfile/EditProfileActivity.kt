/*
 * Lets the signed-in user edit their profile: a UserModel passed in the launch intent fills the
 * form, country and city are picked from lists the presenter fetches, and a new photo can come
 * from the image picker. Both lookups share one ListDialog and one models list, and the flag field
 * records which lookup was last requested so onItemClick knows which id to set. Save hands the
 * form to SignUpPresenter, adding the image path only when one was picked. On success the returned
 * token and user are stored in shared preferences and the screen closes; errors show as snackbars,
 * and progress blocks touches on the whole window.
 */
package com.asha.provider.ui.auth.myProfile.editMyProfile

import android.content.Intent
import android.graphics.drawable.Drawable
import android.view.View
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import com.asha.provider.R
import com.asha.provider.base.ParentActivity
import com.asha.provider.listners.OnItemClickListener
import com.asha.provider.models.ListModel
import com.asha.provider.models.auth.user.UserModel
import com.asha.provider.models.auth.user.UserResponse
import com.asha.provider.models.country.CountriesResponse
import com.asha.provider.ui.auth.signUp.SignUpContract
import com.asha.provider.ui.auth.signUp.SignUpPresenter
import com.asha.provider.ui.views.ListDialog
import com.asha.provider.utils.CommonUtil
import com.esafirm.imagepicker.features.ImagePicker
import com.squareup.picasso.Picasso
import kotlinx.android.synthetic.main.activity_edit_profile.*

class EditProfileActivity : ParentActivity(), SignUpContract.View, OnItemClickListener {

    // Set to "country" or "city" just before the matching presenter request, then read by
    // onItemClick to choose which field a tapped row updates; any other value makes a tap do
    // nothing.
    private var flag = ""
    // Holds the rows of whichever list loaded last; it is cleared and refilled on each load so the
    // position given to onItemClick indexes the list now on screen.
    private lateinit var models: ArrayList<ListModel>
    private lateinit var mDialog: ListDialog
    private lateinit var mPresenter: SignUpPresenter
    // Sent with the update; a new country choice resets it to null so a city from the old country
    // is not kept.
    private var cityId: Int? = null
    private var countryId: Int? = null
    private lateinit var user: UserModel
    // Stays empty until an image is picked; Save checks for empty to decide whether the image is
    // sent.
    private var imagePath = ""

    override fun getLayoutResource() = R.layout.activity_edit_profile

    override fun initializeComponents() {
        setToolbarTitle(getString(R.string.edit_profile))
        models = arrayListOf()
        mPresenter = SignUpPresenter(this)
        // Needs the "profile" extra that the companion startActivity puts; without it the cast
        // fails.
        user = intent.getSerializableExtra("profile") as UserModel
        Picasso.with(mContext).load(user.image)
            .placeholder(R.drawable.ef_image_placeholder)
            .into(imvProfileImage)
        etProfileEditFirstName.setText(user.first_name)
        etProfileEditLastName.setText(user.last_name)
        etProfileEditPhone.setText(user.mobile)
        etProfileEditEmail.setText(user.email)
        etProfileEditCity.setText(user.city!!.name)
        // Seeded from the stored profile so Save sends the current location even if the user never
        // opens the pickers.
        cityId = user.city!!.id
        etProfileEditCountry.setText(user.country!!.name)
        countryId = user.country!!.id
        etProfileEditBrief.setText(user.bref)

        imvProfileImage.setOnClickListener {
            pickImages()
        }

        etProfileEditCountry.setOnClickListener {
            flag = "country"
            mPresenter.onGetCountries()
        }

        etProfileEditCity.setOnClickListener {
            // Cities are fetched per country, so a country id must exist first.
            if (countryId != null) {
                flag = "city"
                mPresenter.onGetCities(countryId!!)

            } else
                CommonUtil.showSnackBar(mContext, parentLayout, resources.getString(R.string.please_select_country_first), R.color.colorAccent, R.color.colorPrimary)
        }

        btnSave.setOnClickListener {
            // After a photo is picked, imagePath holds its file path and the call with eight
            // arguments sends it; otherwise the seven-argument call leaves the image out.
            if (imagePath != "")
                mPresenter.onUpdateClick(
                    mSharedPrefManager.authToken!!,
                    etProfileEditFirstName.text.toString(),
                    etProfileEditPhone.text.toString(),
                    etProfileEditEmail.text.toString(),
                    cityId,
                    countryId,
                    etProfileEditBrief.text.toString(),
                    imagePath
                )
            else
                mPresenter.onUpdateClick(
                    mSharedPrefManager.authToken!!,
                    etProfileEditFirstName.text.toString(),
                    etProfileEditPhone.text.toString(),
                    etProfileEditEmail.text.toString(),
                    cityId,
                    countryId,
                    etProfileEditBrief.text.toString()
                )
        }
    }

    override fun isEnableToolbar() = true
    override fun isEnableBack() = true
    override fun isRecycle() = false
    override fun isFullScreen() = false
    override fun hideInputType() = true

    override fun onCountriesSuccess(data: ArrayList<ListModel>?) {
        models.clear()
        models.addAll(data!!)
        // A new dialog is built on each load, and onItemClick dismisses whichever one is current.
        mDialog = ListDialog(mContext, this, models, getString(R.string.select_country))
        mDialog.show()
    }

    override fun onCitiesSuccess(data: CountriesResponse) {
        models.clear()
        models.addAll(data.data)
        mDialog = ListDialog(mContext, this, models, getString(R.string.select_city))
        mDialog.show()
    }

    override fun onDestroy() {
        // Answers that arrive after this reach no view.
        mPresenter.onDestroy()
        super.onDestroy()
    }

    override fun onResponseSuccess(data: UserResponse) {
        // Stored with the "Bearer " prefix, so a returned token abc is saved as "Bearer abc".
        mSharedPrefManager.authToken = "Bearer ${data.data!!.token}"
        mSharedPrefManager.userData = data.data!!
        finish()
    }

    override fun onResponseError(errorBody: String) {
        CommonUtil.showSnackBar(
            mContext,
            parentLayout,
            CommonUtil.errorMessage(mContext, errorBody),
            R.color.colorAccent,
            R.color.colorPrimary
        )
    }

    override fun onResponseFailure(t: Throwable) {
        CommonUtil.handleException(mContext, t)
    }

    override fun showProgress() {
        // FLAG_NOT_TOUCHABLE blocks all input to the window until hideProgress clears it, so each
        // call must be paired with hideProgress.
        rel.visibility = View.VISIBLE
        window.setFlags(
            WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
            WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
        )
    }

    override fun hideProgress() {
        rel.visibility = View.GONE
        window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
    }

    override fun showFieldError(field: String) {

    }

    companion object {
        /**
         * Puts the profile under the same "profile" key that initializeComponents reads.
         */
        fun startActivity(appCompatActivity: AppCompatActivity, profile: UserModel) = appCompatActivity.startActivity(
            Intent(appCompatActivity, EditProfileActivity::class.java)
                .putExtra("profile", profile)
        )
    }

    override fun onItemClick(view: View, position: Int) {
        mDialog.dismiss()
        when (flag) {
            "country" -> {
                countryId = models[position].id
                etProfileEditCountry.setText(models[position].name)
                // Clearing the city forces a fresh choice that belongs to the newly picked
                // country.
                cityId = null
                etProfileEditCity.setText("")
            }
            "city" -> {
                cityId = models[position].id
                etProfileEditCity.setText(models[position].name)
            }
            else -> {

            }
        }
    }

    private fun pickImages() {
        ImagePicker.create(this)
            .folderMode(true)
            .toolbarFolderTitle("اختر الصورة")
            .toolbarImageTitle("Tap to select")
            .toolbarArrowColor(ContextCompat.getColor(this, R.color.colorAccent))
            .includeVideo(false)
            .single()
            .limit(1)
            .showCamera(true)
            .theme(R.style.ImagePickerTheme)
            .enableLog(false)
            .start()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Results that did not come from the image picker skip this branch and still reach super.
        if (ImagePicker.shouldHandle(requestCode, resultCode, data)) {
            val image = ImagePicker.getFirstImageOrNull(data)
            imagePath = image.path

            if (imagePath.isNotEmpty()) {
                // Previews the picked file straight from disk; the upload happens only when Save
                // is pressed.
                imvProfileImage.setImageDrawable(Drawable.createFromPath(imagePath))
            }
        }
        super.onActivityResult(requestCode, resultCode, data)
    }
}
