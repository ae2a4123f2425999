/*
 * Lets a provider create a new category service or edit an existing one. startActivity packs a
 * mode flag ("new" or "edit"), the service and its category name into the intent, and
 * initializeComponents reads them back and prefills the form in edit mode. The form values, the
 * chosen category id and an optional picked image path go to the presenter. The presenter answers
 * through the View callbacks: showFieldError marks the field it names, onGetCategoriesSuccess
 * opens a category dialog whose pick returns through onItemClick, and onResponseSuccess closes the
 * screen. showProgress and hideProgress block and then restore touch input while a request runs.
 */
package com.asha.provider.ui.addCategoryServices

import android.content.Intent
import android.view.View
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import com.asha.provider.R
import com.asha.provider.base.ParentActivity
import com.asha.provider.listners.OnItemClickListener
import com.asha.provider.models.BaseResponse
import com.asha.provider.models.ListModel
import com.asha.provider.models.categories.CategoriesResponse
import com.asha.provider.models.services.CategoryService
import com.asha.provider.ui.views.ListDialog
import com.asha.provider.utils.CommonUtil
import com.bumptech.glide.Glide
import com.esafirm.imagepicker.features.ImagePicker
import kotlinx.android.synthetic.main.activity_add_category_services.*
import java.io.File

class AddCategoryServicesActivity : ParentActivity(), AddCategoryServicesContract.View, OnItemClickListener {

    /**
     * Stays empty until the picker returns an image, so an empty value means no new image was
     * chosen in this session.
     */
    var imagePath:String=""
    lateinit var mPresenter: AddCategoryServicesPresenter
    lateinit var models: ArrayList<ListModel>
    lateinit var mDialog: ListDialog
    /**
     * Set only in edit mode; it stays null when the screen was opened with the "new" flag.
     */
    var service:CategoryService?=null
    var flag:String=""
    /**
     * Stays 0 until edit mode loads the service's category or the user picks one in the dialog.
     */
    var categoryId:Int=0
    var serviceId:Int=0
    var categoryName:String = ""

    companion object {

        /**
         * The flag is compared against "new" and "edit". For "new", service may be null and
         * nothing reads categoryName.
         */
        fun startActivity(appCompatActivity: AppCompatActivity,flag:String,service: CategoryService?,categoryName:String?) {

            val intent = Intent(appCompatActivity,AddCategoryServicesActivity::class.java)
            intent.putExtra("flag",flag)
            intent.putExtra("service",service)
            intent.putExtra("categoryName",categoryName)
            appCompatActivity.startActivity(intent)

        }
    }

    override fun getLayoutResource(): Int {
        return R.layout.activity_add_category_services
    }

    override fun isFullScreen(): Boolean {
        return false
    }

    override fun isEnableToolbar(): Boolean {
        return true
    }

    override fun initializeComponents() {
        setToolbarTitle(resources.getString(R.string.add_service))
        mPresenter = AddCategoryServicesPresenter(this)
        // The "flag" extra is required; if it is missing, the non-null assertion throws while the
        // screen is being set up.
        flag = intent?.extras?.getString("flag")!!
        models = ArrayList()
        etCategory.setOnClickListener {
            // In edit mode the category cannot be changed, so no category request is sent and only
            // a toast is shown.
            if (flag=="new")
            mPresenter.onGetCategories(mSharedPrefManager.authToken!!)
            else
            CommonUtil.makeToast(this,getString(R.string.you_cannot_change_the_service_section))

        }

        if (flag=="edit"){
            categoryName = intent?.extras?.getString("categoryName")!!
            // Edit mode requires a serialized CategoryService extra; the cast fails if it is
            // absent.
            service =  intent?.extras?.getSerializable("service") as CategoryService
            categoryId = service!!.category_id
            serviceId = service!!.id
            Glide.with(this@AddCategoryServicesActivity)
                    .load(service!!.image)
                    .into(imvServiceImage)
            etCategory.setText(categoryName)
            etService.setText(service!!.name)
            etPrice.setText(service!!.price)
            etTime.setText(service!!.time)
            etServiceDetails.setText(service!!.description)

        }
        imvServiceImage.setOnClickListener { pickImages() }

        // The mode fixed at startup decides which presenter call the button makes.
        btnAdd.setOnClickListener { if (flag=="edit") editService() else addServices() }
    }

    private fun editService() {
        // With no new image, the update is sent without a file, so only the text fields and the
        // category id change.
        if (imagePath.isEmpty()){
            mPresenter.onUpdateServiceClick(mSharedPrefManager.authToken!!,categoryId,serviceId,etService.text.toString()
                    ,etPrice.text.toString(),etTime.text.toString(),etServiceDetails.text.toString())
        }else{
            mPresenter.onUpdateServiceWithImageClick(mSharedPrefManager.authToken!!,imagePath,categoryId,serviceId,etService.text.toString()
                    ,etPrice.text.toString(),etTime.text.toString(),etServiceDetails.text.toString())
        }
    }

    private fun addServices() {
        // imagePath is passed even when it is empty; the View contract's "image" error case lets
        // the presenter reject that.
        mPresenter.onAddCategoryServiceClick(mSharedPrefManager.authToken!!,imagePath,categoryId,etService.text.toString()
                ,etPrice.text.toString(),etTime.text.toString(),etServiceDetails.text.toString())
    }

    override fun showFieldError(field: String) {
        when (field) {
            "categoryId" -> {
                etCategory.error = resources.getString(R.string.please_select_category)
                CommonUtil.makeToast(this,getString(R.string.please_select_category))

            }
            "name" -> etService.error = resources.getString(R.string.please_enter_service_name)
            "price" -> etPrice.error = resources.getString(R.string.please_enter_service_price)
            "time" -> etTime.error = resources.getString(R.string.please_enter_service_time)
            "description" -> etServiceDetails.error = resources.getString(R.string.please_enter_service_details)
            "image" -> CommonUtil.makeToast(this,getString(R.string.please_select_category_image))
        }
    }

    override fun onGetCategoriesSuccess(response: CategoriesResponse) {

        val list: ArrayList<ListModel> = ArrayList()

        for (i in 0 until response.data.size) {
            list.add(ListModel(id = response.data[i].id, name =   response.data[i].name))

        }
        // The same models instance is handed to the dialog and indexed in onItemClick. Refilling
        // it in place keeps dialog positions matched to ids, for example position 2 giving
        // response.data[2].id.
        models.clear()
        models.addAll(list)
        mDialog = ListDialog(mContext, this, models,getString(R.string.select_category))
        mDialog.show()    }

    override fun onDestroy() {
        // Answers that arrive after this reach no view.
        mPresenter.onDestroy()
        super.onDestroy()
    }

    override fun onResponseSuccess(data: BaseResponse) {
        // Expects the success response to carry a message; finishing right after the toast returns
        // the user to the previous screen.
        CommonUtil.makeToast(this,data.message!!)
        finish()
    }

    override fun onResponseError(errorBody: String) {
        CommonUtil.showSnackBar(mContext, addCategoryServiceParent, CommonUtil.errorMessage(mContext, errorBody),R.color.colorAccent,R.color.colorPrimary)
    }

    override fun onResponseFailure(t: Throwable) {
        CommonUtil.handleException(mContext,t)
    }

    override fun showProgress() {
        rel.visibility = View.VISIBLE
        // FLAG_NOT_TOUCHABLE makes the whole window ignore touches until hideProgress clears it,
        // so every showProgress needs a matching hideProgress.
        window.setFlags(
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
        )
    }

    override fun hideProgress() {
        rel.visibility = View.GONE
        window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
    }

    override fun isRecycle(): Boolean {
        return false
    }

    override fun hideInputType(): Boolean {
        return false
    }

    override fun isEnableBack(): Boolean {
        return true
    }


    fun pickImages() {
        ImagePicker.create(this)
                .folderMode(true) // set folder mode
                .toolbarFolderTitle(getString(R.string.select_image)) // folder selection title
                .toolbarImageTitle(getString(R.string.select_image)) // image selection title
                .toolbarArrowColor(ContextCompat.getColor(this,R.color.colorAccent)) // Toolbar 'up' arrow color
                .includeVideo(false) // hide videos in the image picker
                .single() // single mode
                .limit(1) // max images can be selected
                .showCamera(true) // show camera or not
                .theme(R.style.ImagePickerTheme)
                .enableLog(false) // disabling log
                .start()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Handles only results produced by the image picker. Every result, handled or not, still
        // reaches super afterwards.
        if (ImagePicker.shouldHandle(requestCode, resultCode, data)) {
            val image = ImagePicker.getFirstImageOrNull(data)
            // Replaces any earlier pick, so the last image chosen is the one that gets uploaded.
            imagePath = image.path

            // Shows the local file right away so the preview matches what will be sent.
            Glide.with(this@AddCategoryServicesActivity)
                    .load(File(imagePath))
                    .into(imvServiceImage)
        }

        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onItemClick(view: View, position: Int) {
        mDialog.dismiss()
        // The position indexes models, which holds the list shown by the current dialog.
        categoryId = models[position].id!!
        categoryName = models[position].name!!
        etCategory.setText(categoryName)
    }


}
