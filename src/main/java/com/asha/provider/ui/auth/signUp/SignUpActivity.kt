/*
 * Runs a provider sign-up screen. It collects name, mobile, email, password, gender, country,
 * city, an identity image, a location and a push token, then passes them to SignUpPresenter, which
 * answers through the SignUpContract.View callbacks. Country and city lists share the models list
 * and one ListDialog, and the flag field tells onItemClick which list a tapped row came from, so a
 * list must be shown before its click is handled. At startup the screen asks for permissions and
 * stores a device position in mSharedPrefManager, which the sign-up click later reads back. On
 * success it saves the login state and opens MainActivity.
 */
package com.asha.provider.ui.auth.signUp

import android.content.Context
import android.content.Intent
import android.location.LocationManager
import android.os.Build
import android.provider.Settings
import android.util.Log
import android.view.View
import android.view.WindowManager
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import com.asha.provider.R
import com.asha.provider.app.Constant
import com.asha.provider.base.ParentActivity
import com.asha.provider.gps.LocationTracker
import com.asha.provider.listners.OnItemClickListener
import com.asha.provider.models.BaseResponse
import com.asha.provider.models.ListModel
import com.asha.provider.models.auth.user.UserResponse
import com.asha.provider.models.country.CountriesResponse
import com.asha.provider.ui.detectLocation.DetectLocationActivity
import com.asha.provider.ui.main.MainActivity
import com.asha.provider.ui.views.ListDialog
import com.asha.provider.utils.CommonUtil
import com.asha.provider.utils.PermissionUtils
import com.asha.provider.utils.ValidationUtils
import com.esafirm.imagepicker.features.ImagePicker
import com.google.android.gms.maps.model.LatLng
import com.google.firebase.iid.FirebaseInstanceId
import com.karan.churi.PermissionManager.PermissionManager
import kotlinx.android.synthetic.main.activity_sign_up.*

class SignUpActivity : ParentActivity(), SignUpContract.View, OnItemClickListener {
    // address lives on the companion rather than the instance, so it can be written without a
    // reference to this activity and it survives the activity being recreated. onResume shows it,
    // and the sign-up click sends it. An empty value counts as nothing chosen.
    companion object {
        var address: String = ""
        fun startActivity(appCompatActivity: AppCompatActivity) {
            val intent = Intent(appCompatActivity, SignUpActivity::class.java)
            appCompatActivity.startActivity(intent)
        }
    }

    // Holds the rows of whichever list dialog was shown last. onItemClick indexes into it, so it
    // must not change while a dialog is open.
    lateinit var models: ArrayList<ListModel>
    lateinit var mPresenter: SignUpPresenter
    lateinit var mDialog: ListDialog
    // Set to "country" or "city" just before the matching request, so that onItemClick knows what
    // the chosen row means. It stays empty until a list is first requested.
    var flag: String = ""
    // countryId and cityId stay null until the user picks them. Choosing a country resets cityId
    // to null, so a chosen city always belongs to the current country.
    var countryId: Int? = null
    var cityId: Int? = null
    lateinit var permissionManager: PermissionManager
    // Filled later by the Firebase instance id callback. If sign-up is tapped before that callback
    // arrives, the empty string is sent.
    var fcmToken = ""
    // Path of the picked identity image, set in onActivityResult. It is empty until an image is
    // chosen.
    var imagePath = ""
    var gender = ""
    override fun isEnableToolbar(): Boolean = false

    override fun isEnableBack(): Boolean = false

    override fun isFullScreen(): Boolean = false

    override fun hideInputType(): Boolean = false

    override fun isRecycle(): Boolean = false

    override fun getLayoutResource(): Int = R.layout.activity_sign_up

    // Creates the list and presenter, requests permissions, starts the location lookup, fetches
    // the push token and wires the clicks. models and mPresenter are assigned first because every
    // click handler and list callback below uses them.
    override fun initializeComponents() {
        models = ArrayList()
        mPresenter = SignUpPresenter(this)
        permissionManager = object : PermissionManager() {}
        permissionManager.checkAndRequestPermissions(this)
        getCurrentLocationWithPermission()
        FirebaseInstanceId.getInstance().instanceId.addOnSuccessListener { instanceIdResult ->
            fcmToken = instanceIdResult.token
        }
        btnSignUp.setOnClickListener {
            // Maps the radio state to the string that is sent. Male wins if it is checked, female
            // is next, and with neither checked the value is "other".
            gender = if (rbGenderMale.isChecked) "male" else if (rbGenderFemale.isChecked) "female" else "other"

            // Validation happens in the presenter, which reports each problem back through
            // showFieldError. The coordinates come from the value that getCurrentLocation stored,
            // which may be the default position.
            mPresenter.onSignUpClick("provider",etName.text.toString(), etMobile.text.toString(), etEmail.text.toString(), etSignUpPassword.text.toString(), etSignUpPasswordConfirm.text.toString(), "android", fcmToken, cityId, countryId, address, imagePath, mSharedPrefManager.location.latitude, mSharedPrefManager.location.longitude,gender)
        }

        etCountry.setOnClickListener {
            flag = "country"
            mPresenter.onGetCountries()
        }

        etCity.setOnClickListener {
            // A city list needs a country id. Without one, only a snackbar is shown and flag keeps
            // its old value.
            if (countryId != null) {
                flag = "city"
                mPresenter.onGetCities(countryId!!)
            } else {
                CommonUtil.showSnackBar(
                    mContext,
                    signUpParent,
                    resources.getString(R.string.please_select_country_first),
                    R.color.colorAccent,
                    R.color.colorPrimary
                )
            }

        }

        etIdentityCard.setOnClickListener { pickImages() }
        // Opens DetectLocationActivity. When this screen resumes, onResume shows any non-empty
        // address.
        etLocation.setOnClickListener { DetectLocationActivity.startActivity(this@SignUpActivity) }

    }

    // Turns each key the presenter reports into a message. Empty text fields get an inline error
    // through ValidationUtils, and a badly formed mobile sets the field error directly. All other
    // keys show a snackbar, and a key not listed here does nothing.
    override fun showFieldError(field: String) {
        when (field) {
            "email" -> {
                ValidationUtils.emptyValidation(
                    etEmail,
                    resources.getString(R.string.please_enter_your_email)
                )
            }

            "notEmail" -> {
                CommonUtil.showSnackBar(
                    mContext,
                    signUpParent,
                    resources.getString(R.string.please_enter_correct_email),
                    R.color.colorAccent,
                    R.color.colorPrimary
                )
            }

            "password" -> {
                ValidationUtils.emptyValidation(
                    etSignUpPassword,
                    resources.getString(R.string.please_enter_your_password)
                )
            }
            "notMobile" -> {
                etMobile.error=resources.getString(R.string.please_enter_correct_mobile)
            }

            "mobile" -> {
                ValidationUtils.emptyValidation(
                    etMobile,
                    resources.getString(R.string.please_enter_your_mobile)
                )
            }

            "firstName" -> {
                ValidationUtils.emptyValidation(
                    etName,
                    resources.getString(R.string.please_enter_your_first_name)
                )
            }

            "country" -> {
                CommonUtil.showSnackBar(
                    mContext,
                    signUpParent,
                    resources.getString(R.string.please_select_your_country),
                    R.color.colorAccent,
                    R.color.colorPrimary
                )
            }

            "shortPassword" -> {
                CommonUtil.showSnackBar(
                    mContext,
                    signUpParent,
                    resources.getString(R.string.short_password),
                    R.color.colorAccent,
                    R.color.colorPrimary
                )
            }

            "identity" -> {
                CommonUtil.showSnackBar(
                    mContext,
                    signUpParent,
                    resources.getString(R.string.please_select_identity),
                    R.color.colorAccent,
                    R.color.colorPrimary
                )
            }
            "location" -> {
                CommonUtil.showSnackBar(
                    mContext,
                    signUpParent,
                    resources.getString(R.string.please_select_your_location),
                    R.color.colorAccent,
                    R.color.colorPrimary
                )
            }
            "notMatch" -> {
                CommonUtil.showSnackBar(
                    mContext,
                    signUpParent,
                    resources.getString(R.string.password_not_match),
                    R.color.colorAccent,
                    R.color.colorPrimary
                )
            }
            "cityId" -> {
                CommonUtil.showSnackBar(
                    mContext,
                    signUpParent,
                    resources.getString(R.string.please_select_your_city),
                    R.color.colorAccent,
                    R.color.colorPrimary
                )
            }
            "gender" -> {
                CommonUtil.showSnackBar(
                    mContext,
                    signUpParent,
                    resources.getString(R.string.please_select_your_gender),
                    R.color.colorAccent,
                    R.color.colorPrimary
                )
            }
        }
    }

    // The data!! assertion makes a null list throw here. A new ListDialog replaces mDialog on
    // every call, so onItemClick always dismisses the most recent one.
    override fun onCountriesSuccess(data: ArrayList<ListModel>?) {
        models.clear()
        models.addAll(data!!)
        mDialog = ListDialog(mContext, this, models, getString(R.string.select_country))
        mDialog.show()
    }

    // Works like onCountriesSuccess, but takes its rows from the response's data field, and the
    // dialog gets the city title.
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

    // The token is stored with a "Bearer " prefix, so token abc becomes "Bearer abc", the usual
    // form of an Authorization header value. This activity is not finished here; MainActivity is
    // started on top of it.
    override fun onResponseSuccess(data: UserResponse) {
        mSharedPrefManager.loginStatus = true
        mSharedPrefManager.authToken = "Bearer " + data.data!!.token
        mSharedPrefManager.userData = data.data!!
        mSharedPrefManager.isNotification = true
        MainActivity.startActivity(mContext as AppCompatActivity)


    }


    // The error body is parsed as a BaseResponse and its message shown in a snackbar.
    override fun onResponseError(errorBody: String) {
        CommonUtil.showSnackBar(
            mContext,
            signUpParent, CommonUtil.errorMessage(mContext, errorBody),
            R.color.colorAccent,
            R.color.colorPrimary
        )
    }

    // Handles thrown exceptions, such as network failures, as opposed to an error response body,
    // by passing them to CommonUtil.handleException.
    override fun onResponseFailure(t: Throwable) {
        CommonUtil.handleException(mContext, t)
    }

    // While rel is visible, FLAG_NOT_TOUCHABLE makes the window ignore touches, so the form cannot
    // be submitted twice. hideProgress must clear the flag, or the screen stays unresponsive.
    override fun showProgress() {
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

    // Dismisses the dialog, then applies the row at position according to flag. For example,
    // picking row 2 of the country list sets countryId to models[2].id, shows that row's name and
    // clears any chosen city.
    override fun onItemClick(view: View, position: Int) {
        mDialog.dismiss()

        if (flag == "country") {
            countryId = models[position].id
            etCountry.setText(models[position].name)
            cityId = null
            etCity.setText("")

        } else if (flag == "city") {
            cityId = models[position].id
            etCity.setText(models[position].name)
        }
    }

    // Decides whether to fetch the location now or ask first. If PermissionUtils.canMakeSmores
    // accepts LOLLIPOP_MR1, the location is fetched at once when the permission is already held
    // and requested otherwise. If it does not, the location is fetched directly.
    private fun getCurrentLocationWithPermission() {

        if (PermissionUtils.canMakeSmores(Build.VERSION_CODES.LOLLIPOP_MR1)) {
            if (!PermissionUtils.hasPermissions(
                    mContext,
                    *PermissionUtils.GPS_PERMISSION
                )
            ) {
                CommonUtil.PrintLogE("Permission not granted")
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // The runtime request only exists from API 23 (M). On this path the location
                    // is fetched in onRequestPermissionsResult, once the user grants it.
                    requestPermissions(
                        PermissionUtils.GPS_PERMISSION,
                        Constant.RequestPermission.GPSEnabling
                    )
                }

            } else {
                getCurrentLocation()
                CommonUtil.PrintLogE("Permission is granted before")
            }

        } else {
            CommonUtil.PrintLogE("SDK minimum than 23")
            getCurrentLocation()
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Once the user grants location, in this screen's request or in PermissionManager's (which a device
        // shows first, cancelling this one), the location is fetched as if it had been granted before.
        if (PermissionUtils.GPS_PERMISSION.any { it in permissions } && PermissionUtils.hasPermissions(mContext, *PermissionUtils.GPS_PERMISSION))
            getCurrentLocation()
    }

    // Every branch writes some position to mSharedPrefManager.location. The last known fused
    // location is used only when both the GPS and the network providers are on. If either is off,
    // the default position is stored and the user is asked to turn location on.
    private fun getCurrentLocation() {

        val locationTracker = LocationTracker(mContext)
        val manager = mContext.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        val statusOfGPS = manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
        val statusOfNetwork = manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
        if (statusOfGPS && statusOfNetwork) {
            locationTracker.startLocationTracking()
            // The success and failure listeners run later, after stopLocationTracking on the line
            // below has already been called. Until they run, the stored location keeps its
            // previous value.
            locationTracker.fusedLocationClient.lastLocation.addOnSuccessListener {
                // No cached location yet: fall back to the default position
                if (it != null) {
                    mSharedPrefManager.location = locationTracker.handleLocationResult(it)
                } else {
                    mSharedPrefManager.location = LatLng(24.774265, 46.738586)
                }
            }.addOnFailureListener {
                Log.e("fromFail", "fromFail")
                // A failed lookup also stores the default position, so the sign-up click still has
                // coordinates to send.
                mSharedPrefManager.location = LatLng(24.774265, 46.738586)
            }
            locationTracker.stopLocationTracking()
        } else {
            mSharedPrefManager.location = LatLng(24.774265, 46.738586)
            buildAlertMessageNoGps()
        }
    }

    // Shows a prompt that cannot be dismissed by tapping outside it. Yes opens the system location
    // settings, and No only closes the dialog.
    private fun buildAlertMessageNoGps() {
        val builder = AlertDialog.Builder(mContext)
        builder.setMessage(resources.getString(R.string.your_gps_not_enabled))
            .setCancelable(false)
            .setPositiveButton(
                mContext.resources.getString(R.string.yes)
            ) { dialog, id -> startActivity(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)) }
            .setNegativeButton(
                mContext.resources.getString(R.string.no)
            ) { dialog, id -> dialog.cancel() }
        val alert = builder.create()
        alert.show()
    }

    // Opens the image picker for exactly one image, with the camera allowed and videos excluded.
    // The result comes back through onActivityResult.
    fun pickImages() {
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


    // ImagePicker.shouldHandle separates picker results from other requests; results it does not
    // claim only go to super. The field text changes only when a non-empty path came back.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (ImagePicker.shouldHandle(requestCode, resultCode, data)) {
            val image = ImagePicker.getFirstImageOrNull(data)
            imagePath = image.path
            if (imagePath.isNotEmpty())
                etIdentityCard.setText(resources.getString(R.string.selected_successfully))
        }

        super.onActivityResult(requestCode, resultCode, data)
    }

    // Refreshes the location field from the shared address each time the screen returns to the
    // front. An empty address leaves the field as it was.
    override fun onResume() {
        super.onResume()
        if (address.isNotEmpty()) {
            etLocation.setText(address)
        }
    }
}
