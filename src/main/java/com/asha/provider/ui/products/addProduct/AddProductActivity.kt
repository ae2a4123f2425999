/*
 * Screen for creating a product from Arabic and English names and descriptions, a price and one
 * picked image, all handed to AddProductPresenter when save is tapped. The image comes back from
 * the ImagePicker library through onActivityResult and waits in imagePath until save. The
 * presenter answers through the View callbacks. showFieldError marks one input or shows a snackbar
 * for the image, success shows the server message and closes the screen, and errors and failures
 * go through CommonUtil. While a request runs, an overlay is shown and the window ignores touches.
 */
package com.asha.provider.ui.products.addProduct

import android.content.Intent
import android.graphics.drawable.Drawable
import android.view.View
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import com.asha.provider.R
import com.asha.provider.base.ParentActivity
import com.asha.provider.models.product.ProductResponse
import com.asha.provider.utils.CommonUtil
import com.asha.provider.utils.ValidationUtils
import com.esafirm.imagepicker.features.ImagePicker
import com.esafirm.imagepicker.model.Image
import kotlinx.android.synthetic.main.activity_add_product.*

class AddProductActivity : ParentActivity(), AddProductContract.View {

    // Assigned in initializeComponents, which must run before onDestroy touches it.
    lateinit var mPresenter: AddProductPresenter
    // Stays empty until an image is picked, and is sent as it stands on save, so the presenter
    // gets an empty string when no image was chosen.
    var imagePath: String = ""

    companion object {
        /**
         * Starts the screen with no extras, because it needs no input.
         */
        fun startActivity(appCompatActivity: AppCompatActivity) {
            val intent = Intent(appCompatActivity, AddProductActivity::class.java)
            appCompatActivity.startActivity(intent)
        }
    }

    // These overrides answer configuration queries from ParentActivity, which decides what each
    // one controls.
    override fun isRecycle(): Boolean {
        return false
    }

    override fun isEnableToolbar(): Boolean {
        return true
    }

    override fun isFullScreen(): Boolean {
        return false
    }

    override fun isEnableBack(): Boolean {
        return true
    }

    override fun getLayoutResource(): Int {
        return R.layout.activity_add_product
    }

    override fun hideInputType(): Boolean {
        return true
    }

    override fun initializeComponents() {
        //init views
        mPresenter = AddProductPresenter(this)

        ivProductImage.setOnClickListener {
            pickImages()
        }
        btnProductSave.setOnClickListener {
            // The field texts are read at click time, so later edits are sent on a second save.
            with(mPresenter) {
                addNewProduct(
                    mSharedPrefManager.authToken!!,
                    etProductNameArValue.text.toString(),
                    etProductNameEnValue.text.toString(),
                    etProductDescriptionArValue.text.toString(),
                    etProductDescriptionEnValue.text.toString(),
                    etProductPriceValue.text.toString(),
                    imagePath
                )
            }
        }
    }

    private fun pickImages() {
        // Opens the picker for a single picture, with the camera offered and videos left out, and
        // the choice returns through onActivityResult.
        ImagePicker.create(this)
            .folderMode(true)
            .toolbarFolderTitle("اختر الصورة")
            .toolbarImageTitle("Tap to select")
            .toolbarArrowColor(ContextCompat.getColor(this, R.color.colorAccent)) // set toolbar arrow up color
            .includeVideo(false)
            .single() // single mode
            .limit(1)
            .showCamera(true) // show camera
            .theme(R.style.ImagePickerTheme)
            .enableLog(false) // disabling log
            .start()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Results from other requests skip this block and only reach super.
        if (ImagePicker.shouldHandle(requestCode, resultCode, data)) {
            val image: Image = ImagePicker.getFirstImageOrNull(data)
            // Overwrites any earlier choice, so only the last picked image is uploaded.
            imagePath = image.path
            if (imagePath.isNotEmpty())
                // The preview is decoded straight from the file at the picked path.
                ivProductImage.setImageDrawable(Drawable.createFromPath(imagePath))
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun showFieldError(field: String) {
        // The keys must match the strings the presenter sends, and an unknown key does nothing.
        // The image has no text input to mark, so it gets a snackbar instead.
        when (field) {
            "nameAr" -> ValidationUtils.emptyValidation(
                etProductNameArValue,
                getString(R.string.fill_empty_field)
            )

            "nameEn" -> ValidationUtils.emptyValidation(
                etProductNameEnValue,
                getString(R.string.fill_empty_field)
            )

            "descriptionAr" -> ValidationUtils.emptyValidation(
                etProductDescriptionArValue,
                getString(R.string.fill_empty_field)
            )

            "descriptionEn" -> ValidationUtils.emptyValidation(
                etProductDescriptionEnValue,
                getString(R.string.fill_empty_field)
            )

            "price" -> ValidationUtils.emptyValidation(
                etProductPriceValue,
                getString(R.string.fill_empty_field)
            )

            "image" -> CommonUtil.showSnackBar(
                mContext,
                parentLayout,
                resources.getString(R.string.please_select_product_image),
                R.color.colorAccent,
                R.color.colorPrimary
            )
        }
    }

    override fun onResponseSuccess(data: ProductResponse) {
        // The server message is shown, and finish then returns to the previous screen.
        CommonUtil.makeToast(mContext, data.message!!)
        finish()
    }

    override fun onDestroy() {
        // Answers that arrive after this reach no view.
        mPresenter.onDestroy()
        super.onDestroy()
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
        rel.visibility = View.VISIBLE
        // Blocking touches stops a second save while the upload runs. hideProgress must clear the
        // flag, or the screen stays unresponsive.
        window.setFlags(
            WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
            WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
        )
    }

    override fun hideProgress() {
        rel.visibility = View.GONE
        window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
    }

}
