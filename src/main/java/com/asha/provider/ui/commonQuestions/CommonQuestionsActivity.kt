/*
 * Shows the list of common questions. On start and on each swipe-to-refresh it asks its presenter,
 * using the stored auth token, and the presenter calls back into the View methods below.
 * showProgress and hideProgress bracket each request, and every outcome also stops the refresh
 * spinner. A success puts in a new adapter or the empty layout, an error shows a snackbar, and a
 * failure shows the no-connection layout.
 */
package com.asha.provider.ui.commonQuestions

import android.content.Intent
import android.view.View
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import com.asha.provider.models.commonQuestions.CommonQuestionsResponse
import com.asha.provider.R
import com.asha.provider.base.ParentActivity
import com.asha.provider.utils.CommonUtil
import kotlinx.android.synthetic.main.activity_common_questions.*

class CommonQuestionsActivity : ParentActivity(),
        CommonQuestionsContract.View {

    lateinit var mPresenter: CommonQuestionsPresenter

    override fun getLayoutResource(): Int = R.layout.activity_common_questions

    override fun isEnableToolbar(): Boolean = true
    override fun isRecycle(): Boolean {
        return true
    }
    override fun hideInputType(): Boolean = true
    override fun isFullScreen(): Boolean = false
    override fun isEnableBack(): Boolean = true

    override fun initializeComponents() {
        setToolbarTitle(getString(R.string.common_questions))

        mPresenter = CommonQuestionsPresenter(this)
        mPresenter.getCommonQuestions(getMSharedPrefManager().authToken!!)

        // A pull reruns the same request, and whichever of the three result methods runs stops the
        // spinner.
        swipeRefresh.setOnRefreshListener { mPresenter.getCommonQuestions(getMSharedPrefManager().authToken!!) }
    }

    override fun onResponseSuccess(data: CommonQuestionsResponse) {
        // Both placeholder layouts are hidden first, so a success clears a no-connection layout
        // left by an earlier failure. An empty or null list then brings back only the empty
        // layout.
        swipeRefresh.isRefreshing = false
        layNoItem.visibility = View.GONE
        layNoInternet.visibility = View.GONE
        if (data.data.isNullOrEmpty())
            layNoItem.visibility = View.VISIBLE
        else {
            // A new adapter is built on every success, so a refresh replaces the whole list rather
            // than adding to it.
            val commonQuestionsAdapter = CommonQuestionsAdapter(
                getMContext(), data.data,
                R.layout.recycler_item_common_question
            )

            rvRecycler.layoutManager =
                LinearLayoutManager(getMContext(), LinearLayoutManager.VERTICAL, false)
            rvRecycler.adapter = commonQuestionsAdapter

        }
    }

    override fun onDestroy() {
        // Answers that arrive after this reach no view.
        mPresenter.onDestroy()
        super.onDestroy()
    }

    override fun onResponseError(errorBody: String) {
        swipeRefresh.isRefreshing = false
        CommonUtil.showSnackBar(
            getMContext(),
            commonQuestionsParent,
            CommonUtil.errorMessage(getMContext(), errorBody),
            R.color.colorAccent,
            R.color.colorPrimary
        )
    }

    override fun onResponseFailure(t: Throwable) {
        layNoInternet.visibility = View.VISIBLE
        swipeRefresh.isRefreshing = false
        CommonUtil.handleException(getMContext(), t)
    }

    override fun showProgress() {
        rel.visibility = View.VISIBLE
        // FLAG_NOT_TOUCHABLE stops the window from taking touches while the request runs.
        // hideProgress must clear it, or the screen stays unresponsive.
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
        fun startActivity(appCompatActivity: AppCompatActivity) {
            appCompatActivity.startActivity(Intent(appCompatActivity, CommonQuestionsActivity::class.java))
        }
    }
}
