/*
 * Shows the provider's work images in a three-column grid and lets the user add one by picking a
 * single image or delete one from the grid. Every action goes out through MyWorkPresenter with the
 * auth token from shared preferences, and the reply comes back through the MyWorkContract.View
 * callbacks below. After a successful add or delete, the list is fetched again and the grid is
 * rebuilt from scratch. One non-cancelable spinner dialog is shown while any request runs. The
 * presenter is detached in onDestroyView.
 */
package com.asha.provider.ui.main.home.myWork

import android.app.AlertDialog
import android.content.Intent
import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import com.asha.provider.R
import com.asha.provider.base.BaseFragment
import com.asha.provider.models.BaseResponse
import com.asha.provider.models.myWork.MyWork
import com.asha.provider.models.myWork.MyWorkResponse
import com.asha.provider.utils.CommonUtil
import com.esafirm.imagepicker.features.ImagePicker
import dmax.dialog.SpotsDialog
import kotlinx.android.synthetic.main.fragment_my_work.*
import java.util.ArrayList

class MyWorkFragment : BaseFragment(), MyWorkContract.View, OnMyWorkClickListener {


    lateinit var mPresenter: MyWorkPresenter
    private var myWorkAdapter: MyWorkAdapter? =null
    /**
     * Built in initializeComponents, so showProgress or hideProgress before that point would throw
     * because the property is still uninitialised.
     */
    lateinit var dialog : AlertDialog
    var imagePath : String = ""
    /**
     * Written by onDeleteWorkClick and read by onDeleteWorkSuccess; it holds only the position
     * from the most recent delete tap.
     */
    var currentPos:Int = 0

    override fun getLayoutResource(): Int {
        return R.layout.fragment_my_work
    }

    override fun isRecycle(): Boolean {
        return false
    }

    override fun initializeComponents(view: View) {
        dialog = SpotsDialog.Builder()
            .setContext(getMContext())
            .setTheme(R.style.Custom)
            .setCancelable(false)
            .build()

        mPresenter = MyWorkPresenter(this)
        // The first fetch runs as soon as the view is set up; the !! throws if no auth token is
        // stored.
        mPresenter.onGetMyWork(getMSharedPrefManager().authToken!!)

    }

    override fun onDestroyView() {
        // Answers that arrive after this reach no view.
        mPresenter.onDestroy()
        super.onDestroyView()
    }

    override fun onAddWorkClick() {
        pickImages()
    }

    override fun onDeleteWorkClick(id: Int, position: Int) {
        mPresenter.onDeleteWorkClick(getMSharedPrefManager().authToken!!, id)
        // The request is enqueued and answers later, so the position is stored before the reply
        // can reach onDeleteWorkSuccess.
        currentPos = position
    }


    override fun onAddWorkSuccess(response: BaseResponse) {
        // The list is fetched again so the grid shows the new item as the server returns it.
        mPresenter.onGetMyWork(getMSharedPrefManager().authToken!!)
        CommonUtil.makeToast(getMContext(), response.getMessage()!!)
    }

    override fun onDeleteWorkSuccess(response: BaseResponse) {
        myWorkAdapter?.let {
            // The row disappears at once, and the refetch below then replaces the whole adapter
            // with server data.
            it.delete(currentPos)
            mPresenter.onGetMyWork(getMSharedPrefManager().authToken!!)
        }

        CommonUtil.makeToast(getMContext(), response.getMessage()!!)
    }

    override fun onResponseSuccess(data: MyWorkResponse) {
        // An empty result also shows the label; the placeholder row is there either way, so the
        // first work can be added.
        if(data.data.isEmpty()){
            tvNoWorks.visibility = View.VISIBLE
        }else{
            tvNoWorks.visibility = View.GONE
        }
        // Each response builds a new adapter and layout manager that replace the old grid. For
        // example, 4 works give 5 items, laid out as a row of 3 and a row of 2.
        val list = ArrayList<MyWork>()
        // placeholder item at the start of the list
        list.add(0, MyWork("", 0, "", 0))
        list.addAll(data.data)
        myWorkAdapter = MyWorkAdapter(getMContext(), list, R.layout.recycler_item_my_work,this)
        rvCenterWorks.layoutManager = GridLayoutManager(getMContext(), 3)
        rvCenterWorks.adapter = myWorkAdapter

    }

    override fun onResponseError(errorBody: String) {
        // CommonUtil turns the raw error body text into a message, which is shown in a snackbar on
        // myWorkParent.
        CommonUtil.showSnackBar(getMContext(),myWorkParent, CommonUtil.errorMessage(getMContext(), errorBody), R.color.colorAccent, R.color.colorPrimary)
    }

    override fun onResponseFailure(t: Throwable) {
        CommonUtil.handleException(getMContext(), t)
    }


    override fun showProgress() {
        dialog.show()
    }

    override fun hideProgress() {
        dialog.dismiss()
    }

    /**
     * The picker allows one image, with the camera enabled and video excluded; its result returns
     * through onActivityResult.
     */
    private fun pickImages() {
        ImagePicker.create(this) // Activity or Fragment
            .folderMode(true) // folder mode
                .toolbarFolderTitle("اختر الصورة") // folder selection title
                // image selection title
            .toolbarImageTitle("Tap to select")

            .toolbarArrowColor(ContextCompat.getColor(getMContext(), R.color.colorAccent))
            .includeVideo(false) // no videos
            .single() // single mode
            .limit(1) // max images can be selected
            .showCamera(true) // show camera or not
            .theme(R.style.ImagePickerTheme)
            .enableLog(false) // disabling log
            .start()
    }

    /**
     * Only results the picker claims are handled here, and the first picked image's path is sent
     * for upload.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (ImagePicker.shouldHandle(requestCode, resultCode, data)) {
            // Get the first picked image
            val image = ImagePicker.getFirstImageOrNull(data)
            imagePath = image.path
            // An empty path starts no upload.
            if(imagePath.isNotEmpty()) {
                mPresenter.onAddWorkClick(getMSharedPrefManager().authToken!!,imagePath)
            }
        }
        // super runs for every result, so results meant for other handlers still reach them.
        super.onActivityResult(requestCode, resultCode, data)
    }

}
