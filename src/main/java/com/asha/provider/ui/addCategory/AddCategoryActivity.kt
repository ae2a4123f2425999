/*
 * Shows a form for creating a category or editing one passed in by the launching intent, and hands
 * the entered names and any picked image to AddCategoryPresenter. startActivity packs a mode
 * string and an optional Category into extras; initializeComponents reads them, prefills the form
 * in "edit" mode and creates the presenter that the button handlers use. The presenter answers
 * through the View callbacks, which toggle a touch-blocking progress overlay, show errors, or on
 * success reopen MainActivity and close this task's screens.
 */
package com.asha.provider.ui.addCategory

import android.content.Intent
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.WindowManager

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat

import com.asha.provider.R
import com.asha.provider.base.ParentActivity
import com.asha.provider.models.BaseResponse
import com.asha.provider.models.categories.Category
import com.asha.provider.ui.main.MainActivity
import com.asha.provider.ui.main.home.homeFragment.HomeFragment
import com.asha.provider.utils.CommonUtil
import com.bumptech.glide.Glide
import com.esafirm.imagepicker.features.ImagePicker

import kotlinx.android.synthetic.main.activity_add_category.*

import java.io.File

class AddCategoryActivity : ParentActivity(),AddCategoryContract.View{

    lateinit var mPresenter:AddCategoryPresenter
    /**
     * Local file path from the image picker; stays "" until an image is picked here, and
     * updateCategory uses that emptiness to choose which request to send.
     */
    var imagePath:String =""
    /**
     * Mode read from the "flag" extra; the button adds only when it equals "new", and every other
     * value goes through updateCategory.
     */
    var flag:String =""
    var category:Category ?=null

    companion object {

        fun startActivity(appCompatActivity: AppCompatActivity,flag: String,category: Category?){
            val intent = Intent(appCompatActivity, AddCategoryActivity::class.java)
            intent.putExtra("flag", flag)
            // Read back with getSerializable in initializeComponents, so the Category travels as a
            // Serializable extra.
            intent.putExtra("category", category)
            appCompatActivity.startActivity(intent)
        }

    }

    override fun initializeComponents() {
        setToolbarTitle(resources.getString(R.string.add_category))

        flag= intent?.extras?.getString("flag")!!
        if(flag=="edit"){
            category= intent?.extras?.getSerializable("category") as Category
            // In edit mode the existing image is only shown, not copied into imagePath, so an
            // unchanged image leads to the names-only update.
            Glide.with(this).load(category?.image).into(imvCategoryImage)
            etEnglishName.setText(category?.name_en)
            etArabic.setText(category?.name_ar)
        }

        // Created before any click can reach the handlers below; the lateinit field is also used
        // in onDestroy.
        mPresenter = AddCategoryPresenter(this)
        imvFilter.setOnClickListener { pickImages() }
        // Example: opened with flag "edit" and no new image, a tap goes to updateCategory and then
        // onUpdateCategoryClick.
        btnAdd.setOnClickListener {
            if(flag=="new"){
                addCategory()
            }else{
                updateCategory()
            }
        }
    }

    /**
     * An empty imagePath sends the names-only update; a picked image sends the same fields plus
     * the file path for a multipart upload.
     */
    private fun updateCategory() {
        if(imagePath.isEmpty()){
            mPresenter.onUpdateCategoryClick(mSharedPrefManager?.authToken!!, category?.id!!,
                    etEnglishName.text.toString(),etArabic.text.toString())
        }else{
            mPresenter.onUpdateCategoryWithImageClick(mSharedPrefManager?.authToken!!, category?.id!!,imagePath,
                    etEnglishName.text.toString(),etArabic.text.toString())
        }
    }

    private fun addCategory() {
        // imagePath is passed as it stands, so it is "" when nothing was picked.
        mPresenter.onAddCategoryClick(mSharedPrefManager?.authToken!!,imagePath, etEnglishName.text.toString(),
                etArabic.text.toString())
    }

    override fun showFieldError(field: String) {
        // Only the keys "image", "nameEn" and "nameAr" are handled; any other key shows nothing.
        when (field) {
            "image" -> CommonUtil.makeToast(this, getString(R.string.please_select_category_image))
            "nameEn" -> etEnglishName.error = resources.getString(R.string.please_enter_category_name)
            "nameAr" -> etArabic.error = resources.getString(R.string.please_enter_category_name)
        }
    }

    override fun onDestroy() {
        // Answers that arrive after this reach no view.
        mPresenter.onDestroy()
        super.onDestroy()
    }

    override fun onResponseSuccess(data: BaseResponse) {
        CommonUtil.makeToast(this, data.message!!)
        // Assigned before MainActivity starts, so the value is already set when that screen is
        // built.
        HomeFragment.from="services"
        MainActivity.startActivity(this)
        // Closes this activity and those below it with the same affinity, so Back from the new
        // MainActivity does not return to this form.
        finishAffinity()

    }

    /**
     * The error body is read as JSON with a message, which the snackbar shows.
     */
    override fun onResponseError(errorBody: String) {
        CommonUtil.showSnackBar(mContext, addCategoryParent,
                CommonUtil.errorMessage(mContext, errorBody),
                R.color.colorAccent, R.color.colorPrimary)
    }

    override fun onResponseFailure(t: Throwable) {
        CommonUtil.handleException(mContext, t)
    }


    override fun showProgress() {
        rel.visibility = VISIBLE
        // FLAG_NOT_TOUCHABLE makes the window ignore touches while a request runs; hideProgress
        // must clear it or the screen stays unresponsive.
        window.setFlags(
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
    }

    override fun hideProgress() {
        rel.visibility = GONE
        window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
    }

    fun pickImages() {
        ImagePicker.create(this)
                .folderMode(true) // folder mode
                .toolbarFolderTitle("\u0627\u062e\u062a\u0631 \u0627\u0644\u0635\u0648\u0631\u0629") // folder selection title
                .toolbarImageTitle("Tap to select") // image selection title
                .toolbarArrowColor(ContextCompat.getColor(this, R.color.colorAccent)) // Toolbar 'up' arrow color
                .includeVideo(false) // Show video on image picker
                .single() // single mode
                .limit(1) // max images can be selected
                .showCamera(true) // show camera or not
                .theme(R.style.ImagePickerTheme)
                .enableLog(false) // disabling log
                .start()

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // shouldHandle lets only the picker's own result through; with single mode and limit 1 the
        // first image is the one picked.
        if (ImagePicker.shouldHandle(requestCode, resultCode, data)) {
            imagePath = ImagePicker.getFirstImageOrNull(data).path
            // Previews the local file at once; the path is uploaded only on the next button tap.
            Glide.with(this).load(File(imagePath)).into(imvCategoryImage)
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun getLayoutResource(): Int {
        return R.layout.activity_add_category
    }

    /**
     * These overrides set the screen's options for ParentActivity: back navigation and toolbar on,
     * full screen off.
     */
    override fun hideInputType(): Boolean {
        return false
    }

    override fun isEnableBack(): Boolean {
        return true
    }

    override fun isRecycle(): Boolean {
        return false
    }

    override fun isEnableToolbar(): Boolean {
        return true
    }

    override fun isFullScreen(): Boolean {
        return false
    }
}
