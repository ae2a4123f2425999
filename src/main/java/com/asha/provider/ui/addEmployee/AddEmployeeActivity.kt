/*
 * Gathers a new employee's details from a form and hands them to the presenter as plain strings.
 * The four time buttons open a picker whose result is kept in workFrom, workTo, blockFrom or
 * blockTo. The checked day boxes are turned into a comma-separated list of numbers when Save is
 * pressed. The presenter then calls back here to mark a missing field, toggle the progress
 * overlay, or report success, an error body or a thrown failure.
 */
package com.asha.provider.ui.addEmployee

import android.app.TimePickerDialog
import android.content.Intent
import android.view.View
import android.view.WindowManager
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.iterator

import com.asha.provider.R
import com.asha.provider.base.ParentActivity
import com.asha.provider.models.stuff.EmployeeResponse
import com.asha.provider.utils.CommonUtil
import com.asha.provider.utils.ValidationUtils

import kotlinx.android.synthetic.main.activity_add_employee.*

import java.util.Calendar
import java.util.Locale

class AddEmployeeActivity : ParentActivity(), AddEmployeeContract.View {

    private lateinit var mPresenter: AddEmployeePresenter
    private var workFrom: String = ""
    private var workTo: String = ""
    private var blockFrom: String = ""
    private var blockTo: String = ""
    /**
     * Day numbers for the current save, in the order their boxes were met in the layout; it is
     * cleared at the start of each save, so unchecking a box takes effect.
     */
    private lateinit var daysNumbers: ArrayList<Int>

    override fun initializeComponents() {

        mPresenter = AddEmployeePresenter(this)
        daysNumbers = ArrayList()

        ibAddEmployeeCancel.setOnClickListener { finish() }

        // The second argument picks the field that stores the chosen time: 0 is workFrom, 1
        // workTo, 2 blockFrom, 3 blockTo.
        btnEmployeeWorkTimeFrom.setOnClickListener { showTimePicker(btnEmployeeWorkTimeFrom, 0) }

        btnEmployeeWorkTimeTo.setOnClickListener { showTimePicker(btnEmployeeWorkTimeTo, 1) }

        btnEmployeeBlockTimeFrom.setOnClickListener { showTimePicker(btnEmployeeBlockTimeFrom, 2) }

        btnEmployeeBlockTimeTo.setOnClickListener { showTimePicker(btnEmployeeBlockTimeTo, 3) }

        btnEmployeeSave.setOnClickListener {

            // Collect only the days checked at the time of this save
            daysNumbers.clear()

            // Only checkboxes exactly two levels down (linEmployeeWorkDays, then a LinearLayout
            // row, then the box) are seen; boxes nested any other way are skipped.
            for (row in linEmployeeWorkDays) {

                if (row is LinearLayout) {

                    for (child in row) {

                        if (child is CheckBox) {

                            if (child.isChecked) {

                                addToDays(child.id)
                            }
                        }
                    }
                }
            }

            // Joins the numbers with ", ", so Sat and Mon checked gives "1, 3", and no boxes gives
            // "".
            var days = if (daysNumbers.isEmpty()) "" else daysNumbers[0].toString()

            for (i in 1 until daysNumbers.size) {

                days += ", " + daysNumbers[i]
            }

            // Unset times and an empty days string are sent as "" rather than blocked here, so any
            // required-field checks come back through showFieldError.
            mPresenter.addNewEmployee(mSharedPrefManager.authToken!!, etEmployeeNameFirst.text.toString(),
                    etEmployeeNameLast.text.toString(), etEmployeeMobile.text.toString(),
                    etEmployeeMobileSecond.text.toString(), etEmployeeEmail.text.toString(),
                    workFrom, workTo,
                    blockFrom, blockTo, days)
        }

    }

    /**
     * Maps a checkbox id to a day number starting from Saturday (Sat 1 through Fri 7); the
     * contains check keeps each number once, and unknown ids add nothing.
     */
    private fun addToDays(id: Int) {

        when (id) {

            R.id.chkEmployeeBlockDaysSat -> if (!daysNumbers.contains(1)) daysNumbers.add(1)
            R.id.chkEmployeeBlockDaysSun -> if (!daysNumbers.contains(2)) daysNumbers.add(2)
            R.id.chkEmployeeBlockDaysMon -> if (!daysNumbers.contains(3)) daysNumbers.add(3)
            R.id.chkEmployeeBlockDaysTue -> if (!daysNumbers.contains(4)) daysNumbers.add(4)
            R.id.chkEmployeeBlockDaysWed -> if (!daysNumbers.contains(5)) daysNumbers.add(5)
            R.id.chkEmployeeBlockDaysThu -> if (!daysNumbers.contains(6)) daysNumbers.add(6)
            R.id.chkEmployeeBlockDaysFri -> if (!daysNumbers.contains(7)) daysNumbers.add(7)

        }
    }

    /**
     * Opens the picker at the current time of day, writes the chosen time into the button's text
     * and saves it in the field chosen by flag.
     */
    private fun showTimePicker(textView: TextView, flag: Int) {

        // Get Current Time
        val c = Calendar.getInstance()

        val mHour = c.get(Calendar.HOUR_OF_DAY)
        val mMinute = c.get(Calendar.MINUTE)

        // Launch Time Picker Dialog
        val timePickerDialog = TimePickerDialog(this, R.style.DialogTheme,
                TimePickerDialog.OnTimeSetListener { view, hourOfDay, minute ->

                    val time = String.format(Locale.US, "%02d:%02d", hourOfDay, minute)
                    // The dialog shows a 12-hour clock, but the stored text is always 24-hour with
                    // two digits each, so 2:05 PM becomes "14:05".
                    textView.text = time

                    // A flag outside 0 to 3 only updates the text and leaves every stored time
                    // unchanged.
                    when (flag) {

                        0 -> workFrom = time
                        1 -> workTo = time
                        2 -> blockFrom = time
                        3 -> blockTo = time
                    }


                }, mHour, mMinute, false)

        timePickerDialog.show()
    }

    override fun showFieldError(field: String) {

        // The keys must match the strings the presenter sends; an unknown key shows nothing.
        when (field) {

            "firstName" -> ValidationUtils.emptyValidation(etEmployeeNameFirst, getString(R.string.fill_empty_field))
            "lastName" -> ValidationUtils.emptyValidation(etEmployeeNameLast, getString(R.string.fill_empty_field))
            "firstMobile" -> ValidationUtils.emptyValidation(etEmployeeMobile, getString(R.string.fill_empty_field))
            "secondMobile" -> ValidationUtils.emptyValidation(etEmployeeMobileSecond, getString(R.string.fill_empty_field))
            "email" -> ValidationUtils.emptyValidation(etEmployeeEmail, getString(R.string.fill_empty_field))

            "workTimeFrom" -> tvEmployeeWorkTimeFrom.error = getString(R.string.fill_empty_field)
            "workTimeTo" -> tvEmployeeWorkTimeTo.error = getString(R.string.fill_empty_field)
            "blockTimeFrom" -> tvEmployeeBlockTimeFrom.error = getString(R.string.fill_empty_field)
            "blockTimeTo" -> tvEmployeeBlockTimeTo.error = getString(R.string.fill_empty_field)

            "days" -> CommonUtil.showSnackBar(mContext, parentLayout, getString(R.string.select_work_days),
                    R.color.colorAccent, R.color.colorPrimary)

        }
    }

    override fun onDestroy() {
        // Answers that arrive after this reach no view.
        mPresenter.onDestroy()
        super.onDestroy()
    }

    /**
     * Closing the screen on success leaves the caller's screen in front again.
     */
    override fun onResponseSuccess(data: EmployeeResponse) {

        CommonUtil.makeToast(mContext, data.message!!)
        finish()
    }

    override fun onResponseError(errorBody: String) {

        CommonUtil.showSnackBar(mContext, parentLayout, CommonUtil.errorMessage(mContext, errorBody),
                R.color.colorAccent, R.color.colorPrimary)
    }

    override fun onResponseFailure(t: Throwable) {

        CommonUtil.handleException(mContext, t)
    }

    override fun showProgress() {

        rel.visibility = View.VISIBLE
        // Blocks all touches while a request runs, so the form can't be edited or saved twice;
        // hideProgress must clear this flag or the screen stays unresponsive.
        window.setFlags(
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
    }

    override fun hideProgress() {

        rel.visibility = View.GONE
        window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
    }

    override fun getLayoutResource(): Int {

        return R.layout.activity_add_employee
    }

    override fun isEnableBack(): Boolean {

        return false
    }

    override fun isEnableToolbar(): Boolean {

        return false
    }

    override fun isFullScreen(): Boolean {

        return false
    }

    override fun isRecycle(): Boolean {

        return false
    }

    override fun hideInputType(): Boolean {

        return true
    }

    companion object {

        /**
         * Opens this screen from another activity with no extras, since the form starts empty.
         */
        fun startActivity(appCompatActivity: AppCompatActivity) {

            appCompatActivity.startActivity(Intent(appCompatActivity,
                    AddEmployeeActivity::class.java))
        }
    }
}
