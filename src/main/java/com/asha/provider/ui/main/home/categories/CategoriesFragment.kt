/*
 * Shows the provider's categories in a vertical list and lets the user open a category's services,
 * add a category, edit one or delete one. Setup builds the spinner dialog and a
 * CategoriesPresenter, then asks for the list with the stored auth token. The presenter answers
 * through the View methods here, which toggle the spinner, fill the list or show an error.
 * Deleting goes through a popup menu and a confirm dialog. The tapped row's position is kept in
 * pos until the presenter reports success, and then that row is removed from the adapter.
 */
package com.asha.provider.ui.main.home.categories

import android.app.AlertDialog
import android.app.Dialog
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.asha.provider.R
import com.asha.provider.base.BaseFragment
import com.asha.provider.models.BaseResponse
import com.asha.provider.models.categories.CategoriesResponse
import com.asha.provider.models.categories.Category
import com.asha.provider.ui.addCategory.AddCategoryActivity
import com.asha.provider.ui.categoryServices.CategoryServicesActivity
import com.asha.provider.utils.CommonUtil
import com.asha.provider.utils.LocaleHelper
import com.skydoves.balloon.ArrowOrientation
import com.skydoves.balloon.Balloon
import com.skydoves.balloon.BalloonAnimation

import dmax.dialog.SpotsDialog

class CategoriesFragment : BaseFragment(), CategoriesContract.View, OnCategoriesClickListener {
    /**
     * Stays null until a non-empty list arrives, so a delete success before that changes nothing.
     */
    private var myCategoriesAdapter: CategoriesAdapter? = null
    /**
     * Row position of the last delete tap, read back in onDeleteCategorySuccess; a later delete
     * tap overwrites it.
     */
    var pos = 0
    /**
     * Created in initializeComponents, which must run before onDestroyView uses it.
     */
    lateinit var mPresenter: CategoriesPresenter

    override fun getLayoutResource(): Int {
        return R.layout.fragment_categories
    }

    override fun initializeComponents(view: View) {

        // Must be built before the presenter call below, because the interactor reports
        // onServiceRunning synchronously and that calls showProgress on this dialog.
        dialog = SpotsDialog.Builder().setContext(getMContext()).setTheme(R.style.Custom).setCancelable(false).build()
        mPresenter = CategoriesPresenter(this)
        // The `!!` throws if no auth token is stored.
        mPresenter.onGetCategories(getMSharedPrefManager().authToken!!)

        requireView().findViewById<ImageView>(R.id.imvAddCategory).setOnClickListener {
            // Opens the add screen in "new" mode with no category; the edit menu passes "edit" and
            // the model instead.
            AddCategoryActivity.startActivity(getMContext() as AppCompatActivity, "new", null)
        }

    }

    override fun isRecycle(): Boolean {
        return false
    }

    override fun onDestroyView() {
        // Answers that arrive after this reach no view.
        mPresenter.onDestroy()
        super.onDestroyView()
    }


    /**
     * The response body is not read; only the stored position decides which row goes.
     */
    override fun onDeleteCategorySuccess(response: BaseResponse?) {
        myCategoriesAdapter?.delete(pos)
    }

    /**
     * An empty list only shows the noCategory label; a non-empty one gets a new adapter and layout
     * manager each time.
     */
    override fun onResponseSuccess(data: CategoriesResponse) {
        if (data.data.isEmpty()) {
            requireView().findViewById<TextView>(R.id.noCategory).visibility = View.VISIBLE
        } else {
            requireView().findViewById<TextView>(R.id.noCategory).visibility = View.GONE
            myCategoriesAdapter = CategoriesAdapter(getMContext(), data.data, R.layout.recycler_item_category, this)
            requireView().findViewById<RecyclerView>(R.id.rvCategories).layoutManager = LinearLayoutManager(getMContext(), LinearLayoutManager.VERTICAL, false)
            requireView().findViewById<RecyclerView>(R.id.rvCategories).adapter = myCategoriesAdapter
        }
    }

    /**
     * The error body is read as a BaseResponse JSON and its message shown.
     */
    override fun onResponseError(errorBody: String) {
        CommonUtil.showSnackBar(
            getMContext(),
            requireView().findViewById<ConstraintLayout>(R.id.categoriesParent),
            CommonUtil.errorMessage(getMContext(), errorBody),
            R.color.colorAccent,
            R.color.colorPrimary
        )
    }

    override fun onResponseFailure(t: Throwable) {
        CommonUtil.handleException(getMContext(), t);
    }

    override fun showProgress() {
        dialog.show()
    }

    override fun hideProgress() {
        dialog.dismiss()
    }

    /**
     * The spinner shown while any presenter request runs; lateinit, so it is set in
     * initializeComponents before any request starts.
     */
    lateinit var dialog: AlertDialog
    override fun onCategoryClick(model: Category) {
        CategoryServicesActivity.startActivity(
            getMContext() as AppCompatActivity,
            model.name,
            model.id
        )
    }

    override fun onEditCategoryClick(view: View, model: Category, position: Int) {
        // Popup menu with Edit and Delete entries, bound to this fragment's lifecycle and closed
        // by a touch outside it.
        val editBalloon = Balloon.Builder(getMContext())
            .setLayout(R.layout.edit_menu)
            .setArrowSize(10)
            .setArrowOrientation(ArrowOrientation.BOTTOM)
            .setArrowPosition(0.5f)
            .setWidthRatio(0.3f)
            .setHeight(90)
            .setBackgroundColor(ContextCompat.getColor(getMContext(), R.color.colorPrimary))
            .setBalloonAnimation(BalloonAnimation.CIRCULAR)
            .setLifecycleOwner(this)
            .setDismissWhenTouchOutside(true)
            .setDismissWhenShowAgain(true)
            .apply { build() }
            .build()

        val editTV = editBalloon.getContentView().findViewById<TextView>(R.id.tvEdit5)
        val deleteTV = editBalloon.getContentView().findViewById<TextView>(R.id.tvDelete5)

        editTV.setOnClickListener {
            AddCategoryActivity.startActivity(
                getMContext() as AppCompatActivity,
                "edit",
                model
            )

            editBalloon.dismiss()

        }
        deleteTV.setOnClickListener {
            // Keeps the tapped row's position for onDeleteCategorySuccess, since the list row is
            // only removed after the server confirms.
            pos = position
            // This local confirm dialog shadows the spinner field of the same name inside this
            // listener.
            val dialog = Dialog(getMContext())
            //Hide the title bar
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
            dialog.window?.setBackgroundDrawableResource(
                android.R.color.transparent
            )
            // Not cancelable, so only Cancel or Confirm closes it.
            dialog.setCancelable(false)
            dialog.setContentView(R.layout.dialog_delete_category)
            // Applied after setContentView so the dialog spans the full width and wraps its
            // height.
            dialog.window?.setLayout(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT
            )

            val confirm = dialog.findViewById<TextView>(R.id.btnConfirm)
            val cancel = dialog.findViewById<TextView>(R.id.btnCancel)
            // With the language "ar" the Cancel button gets the _ar gradient, and with any other
            // language it gets the _en one.
            if (LocaleHelper.getLanguage(getMContext()) == "ar") {
                cancel.background = ContextCompat.getDrawable(
                    getMContext(),
                    R.drawable.bg_gray_gradient_ar
                )
            } else {
                cancel.background = ContextCompat.getDrawable(
                    getMContext(),
                    R.drawable.bg_gray_gradient_en
                )

            }

            cancel.setOnClickListener {
                dialog.dismiss()
            }
            confirm.setOnClickListener {
                // The dialog closes right away, and the presenter's onServiceRunning then shows
                // the spinner while the delete runs.
                mPresenter.onDeleteCategoryClick(getMSharedPrefManager().authToken!!, model.id)
                dialog.dismiss()
            }

            dialog.show()
            // Closes the popup so that only the confirm dialog stays on screen.
            editBalloon.dismiss()
        }
        // Shows the popup anchored below the tapped view.
        editBalloon.showAlignBottom(view)

    }




}
