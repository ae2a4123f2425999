/*
 * Lets the user choose weekly work days and their hours, then sends the choice to the server. The
 * days saved earlier arrive in the intent under "workTimes", which the companion startActivity
 * helper writes and initializeComponents reads. Those days are marked in a fixed seven-day list
 * that the adapter shows. On save, every chosen day is turned into a WorkdayRequest and handed to
 * the presenter along with the auth token. The presenter answers through the success, error,
 * failure and progress callbacks further down.
 */
package com.asha.provider.ui.addWorkDays

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.asha.provider.R
import com.asha.provider.base.ParentActivity
import com.asha.provider.models.BaseResponse
import com.asha.provider.models.aboutMe.Workday
import com.asha.provider.models.addWorkTime.AddWorkdayRequest
import com.asha.provider.models.addWorkTime.WorkdayRequest
import com.asha.provider.ui.main.MainActivity
import com.asha.provider.ui.main.home.homeFragment.HomeFragment
import com.asha.provider.utils.CommonUtil
import kotlinx.android.synthetic.main.activity_add_work_days.*

class AddWorkDaysActivity : ParentActivity(),
    AddWorkDaysContract.View {
    // Created in initializeComponents with this view and released in onDestroy.
    lateinit var mPresenter: AddWorkDaysPresenter
    var workTime: ArrayList<Workday>? = null
    // Holds seven fixed entries where the index is day_id minus one, so day_id 3 sits at
    // models[2].
    lateinit var models: ArrayList<Workday>
    lateinit var lm: RecyclerView.LayoutManager
    lateinit var adapter: AddWorkDaysAdapter

    // Reused across taps and emptied after every send or abort, so a second tap never carries days
    // from an earlier pass.
    lateinit var workdayRequests: ArrayList<WorkdayRequest>

    override fun getLayoutResource() = R.layout.activity_add_work_days

    override fun initializeComponents() {
        mPresenter =
            AddWorkDaysPresenter(this)

        workdayRequests = ArrayList()

        // The ids run from 1 for Saturday to 7 for Friday, which matches the day_id branches
        // below, and every day starts unchosen with empty times.
        models = ArrayList()
        models.add(Workday(1, resources.getString(R.string.saturday2), 0, "", "", false))
        models.add(Workday(2, resources.getString(R.string.sunday2), 0, "", "", false))
        models.add(Workday(3, resources.getString(R.string.monday2), 0, "", "", false))
        models.add(Workday(4, resources.getString(R.string.tuesday2), 0, "", "", false))
        models.add(Workday(5, resources.getString(R.string.wednesday2), 0, "", "", false))
        models.add(Workday(6, resources.getString(R.string.thursday2), 0, "", "", false))
        models.add(Workday(7, resources.getString(R.string.friday2), 0, "", "", false))


        val bundle = intent?.extras

        // Uses the same key that startActivity in the companion object writes.
        workTime = bundle?.getSerializable("workTimes") as ArrayList<Workday>

        // Mark the days already saved and copy their times into the list
        for (i in 0 until workTime?.size!!) {
            // A day_id outside 1 to 7 matches no branch and is skipped. If two entries share a
            // day_id, the later one's times overwrite the earlier one's.
            when (workTime!![i].day_id) {
                1 -> {
                    Log.e("insid", "sat")
                    models[0].isChosen = true
                    models[0].time_from = workTime!![i].time_from
                    models[0].time_to = workTime!![i].time_to

                }
                2 -> {
                    Log.e("insid", "sun")
                    models[1].isChosen = true
                    models[1].time_from = workTime!![i].time_from
                    models[1].time_to = workTime!![i].time_to

                }
                3 -> {
                    Log.e("insid", "mon")
                    models[2].isChosen = true
                    models[2].time_from = workTime!![i].time_from
                    models[2].time_to = workTime!![i].time_to

                }
                4 -> {
                    Log.e("insid", "tue")
                    models[3].isChosen = true
                    models[3].time_from = workTime!![i].time_from
                    models[3].time_to = workTime!![i].time_to

                }
                5 -> {
                    Log.e("insid", "we")
                    models[4].isChosen = true
                    models[4].time_from = workTime!![i].time_from
                    models[4].time_to = workTime!![i].time_to

                }
                6 -> {
                    Log.e("insid", "ther")
                    models[5].isChosen = true
                    models[5].time_from = workTime!![i].time_from
                    models[5].time_to = workTime!![i].time_to

                }
                7 -> {
                    Log.e("insid", "fr")
                    models[6].isChosen = true
                    models[6].time_from = workTime!![i].time_from
                    models[6].time_to = workTime!![i].time_to

                }

            }

        }



        // The adapter gets the same models list object that the save handler reads later.
        lm = LinearLayoutManager(mContext)
        adapter =
            AddWorkDaysAdapter(
                mContext,
                models,
                R.layout.recycler_item_add_work_time
            )
        rvDays.layoutManager = lm
        rvDays.adapter = adapter

        setToolbarTitle(getString(R.string.work_days))

        // Days are checked in list order from Saturday to Friday. For example, if Saturday and
        // Monday are chosen and both have times, the request holds two entries with day_id 1 and
        // 3.
        btnSave.setOnClickListener {
            for (i in 0 until models.size) {
                if (models[i].isChosen) {
                    // A chosen day with an empty from or to time shows a toast and nothing is sent,
                    // so the user can fill it in.
                    if (models[i].isChosen && (models[i].time_from == "" || models[i].time_to == "")) {
                        CommonUtil.makeToast(mContext, "من فضلك املا بيانات جميع الايام المحددة كأيام عمل")
                        // Drops the entries already added for earlier days in this pass.
                        workdayRequests.clear()
                        return@setOnClickListener
                    } else
                        workdayRequests.add(
                            WorkdayRequest(
                                models[i].day_id,
                                models[i].time_from,
                                models[i].time_to
                            )
                        )
                }

            }
            // The request holds the chosen days, each with both times set. It is sent even when
            // no day is chosen.
            mPresenter.onAddWorkDaysClick(
                mSharedPrefManager.authToken!!,
                AddWorkdayRequest(workdayRequests)
            )
            // Empties the buffer so the next tap builds its request from scratch.
            workdayRequests.clear()
        }


    }

    companion object {
        /**
         * Callers open this screen through this helper, passing the current work days as a
         * Serializable extra.
         */
        fun startActivity(appCompatActivity: AppCompatActivity, workTime: ArrayList<Workday>) {
            val intent = Intent(appCompatActivity, AddWorkDaysActivity::class.java)
            val extras = Bundle()
            extras.putSerializable("workTimes", workTime)
            intent.putExtras(extras)
            appCompatActivity.startActivity(intent)
        }
    }

    override fun isEnableBack() = true

    override fun isEnableToolbar() = true

    override fun isFullScreen(): Boolean {
        return false
    }

    override fun isRecycle(): Boolean {
        return true
    }

    override fun hideInputType(): Boolean {
        return true

    }

    // The presenter is released before the activity itself is destroyed.
    override fun onDestroy() {
        // Answers that arrive after this reach no view.
        mPresenter.onDestroy()
        super.onDestroy()
    }

    override fun onResponseSuccess(data: BaseResponse) {
        // Sets HomeFragment.from to "about" before MainActivity starts. finishAffinity then closes
        // this activity and the ones below it in its task, so Back does not return here.
        HomeFragment.from = "about"
        MainActivity.startActivity(this)
        finishAffinity()
    }

    // The server's error body is turned into a message by CommonUtil.errorMessage and shown in a
    // snackbar on addWorkDaysParent.
    override fun onResponseError(errorBody: String) {
        CommonUtil.showSnackBar(mContext,
            addWorkDaysParent,
            CommonUtil.errorMessage(mContext, errorBody),
            R.color.colorAccent,
            R.color.colorPrimary)
    }

    // Thrown failures are handed to CommonUtil.handleException, not shown as a snackbar.
    override fun onResponseFailure(t: Throwable) {
        CommonUtil.handleException(mContext, t)
    }

    override fun showProgress() {
        // FLAG_NOT_TOUCHABLE makes the window ignore touches while the request runs, so Save
        // cannot be tapped again. hideProgress must clear it, or the screen stays unresponsive.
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
}
