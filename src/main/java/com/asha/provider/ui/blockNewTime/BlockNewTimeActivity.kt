/*
 * Collects a staff member, a date, a start and end time and a reason for a block of time, and
 * hands them to BlockNewTimePresenter when Save is pressed. The pickers must be used in order:
 * choosing a date clears both times, choosing a start clears the end, and an end needs a start.
 * When the chosen date is today, isDay makes both time pickers refuse any hour up to the current
 * one. Staff arrive through onStuffSuccess into models and a ListDialog, whose pick sets stuffId,
 * and server answers come back through the contract's View callbacks.
 */
package com.asha.provider.ui.blockNewTime

import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.content.Intent
import android.text.format.DateFormat
import android.view.View
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import com.asha.provider.R
import com.asha.provider.base.ParentActivity
import com.asha.provider.listners.OnItemClickListener
import com.asha.provider.models.BaseResponse
import com.asha.provider.models.ListModel
import com.asha.provider.models.stuff.EmployeeModel
import com.asha.provider.models.stuff.EmployeesResponse
import com.asha.provider.ui.views.ListDialog
import com.asha.provider.utils.CommonUtil
import kotlinx.android.synthetic.main.activity_block_new_time.*
import java.util.ArrayList
import java.util.Calendar

class BlockNewTimeActivity : ParentActivity(), BlockNewTimeContract.View, OnItemClickListener {

    companion object {
        /**
         * Opens the screen with a plain intent that carries no extras, so all input is gathered
         * here.
         */
        fun startActivity(appCompatActivity: AppCompatActivity) {
            appCompatActivity.startActivity(Intent(appCompatActivity, BlockNewTimeActivity::class.java))
        }
    }

    /**
     * Built anew on each staff load and read in onItemClick, which can only fire after that dialog
     * has been shown.
     */
    lateinit var mDialog: ListDialog
    /**
     * Created in initializeComponents with this activity as its view; every click handler and
     * onDestroy rely on that having run.
     */
    lateinit var mPresenter: BlockNewTimePresenter
    /**
     * Backs the staff dialog; its positions are the ones onItemClick receives, so it must not
     * change while the dialog is open.
     */
    lateinit var models: ArrayList<ListModel>

    /**
     * Stays null until a date is picked, and setStartTime checks it before opening the time
     * picker.
     */
    var date: String? = null
    /**
     * Set only by the picker callbacks in HH:MM form; empty means not chosen yet, which setEndTime
     * and the save call both see.
     */
    var startTime: String = ""
    var endTime: String = ""
    /**
     * Zero until a staff member is picked in the list dialog, and it is sent as is on save.
     */
    var stuffId: Int = 0
    var flag: String = ""
    var stuff: ArrayList<EmployeeModel>? = null
    override fun hideInputType(): Boolean {
        return false
    }

    override fun isEnableBack(): Boolean {
        return false
    }

    override fun isRecycle(): Boolean {
        return false
    }

    override fun isEnableToolbar(): Boolean {
        return false
    }

    override fun isFullScreen(): Boolean {
        return false
    }

    override fun getLayoutResource(): Int {
        return R.layout.activity_block_new_time
    }

    /**
     * The auth token is read at click time, and the non-null assertion throws if none is stored.
     */
    override fun initializeComponents() {
        ibBlockNewTimeCancel.setOnClickListener { finish() }
        mPresenter = BlockNewTimePresenter(this)

        etStuff.setOnClickListener {
            mPresenter.getAllEmployees(mSharedPrefManager.authToken!!)
        }

        models = ArrayList()

        etDate.setOnClickListener {
            setDatee()
        }
        etStartTime.setOnClickListener {
            setStartTime()
        }
        etEndTime.setOnClickListener {
            setEndTime()
        }
        // The date comes from the field's text, but the times come from startTime and endTime, so
        // a refused time stays empty instead of holding the rejected value.
        btnSave.setOnClickListener {
            mPresenter.onBlockNewTimeClick(mSharedPrefManager.authToken!!,
                    stuffId,
                    etDate.text.toString(),
                    startTime,
                    endTime,
                    etBlockingReason.text.toString())
        }
    }

    // true when the selected date is today, so past hours can be rejected
    var isDay = false
    private fun setDatee() {
        // Today's day, month and year are used both to open the picker on today and to compare
        // with the pick.
        val c = Calendar.getInstance()
        val day = c[Calendar.DAY_OF_MONTH]
        val month = c[Calendar.MONTH]
        val year = c[Calendar.YEAR]
        val datePickerDialog = DatePickerDialog(this,
                R.style.my_dialog_theme,
                { view, mYear, monthOfYear, dayOfMonth ->
                    isDay = year == mYear && month == monthOfYear && dayOfMonth == day
                    // Pads to two digits and turns the zero-based month into a one-based one:
                    // monthOfYear 2 and dayOfMonth 5 give month 03 and day 05.
                    val mDay = if (dayOfMonth.toString().length == 1) "0$dayOfMonth" else dayOfMonth.toString()
                    val mMonth = if ((monthOfYear + 1).toString().length == 1) "0${monthOfYear + 1}" else (monthOfYear + 1).toString()
                    date = "$mYear-$mMonth-$mDay"
                    etDate.setText(date)
                    // Times picked for another date are checked again for this one.
                    startTime = ""
                    etStartTime.setText("")
                    endTime = ""
                    etEndTime.setText("")
                }, year, month, day)
        // Earlier days cannot be picked, and together with isDay this keeps the block from
        // starting in the past.
        datePickerDialog.datePicker.minDate = System.currentTimeMillis()
        datePickerDialog.show()
    }

    private fun setEndTime() {
        if (startTime.isEmpty()) {
            CommonUtil.makeToast(this, getString(R.string.please_select_start_time))
        } else {
            // This local shadows the field, so the callback must write the field through
            // this.endTime.
            var endTime = ""
            val c: Calendar = Calendar.getInstance()
            // The current hour is read when the picker opens and serves as its start value and as
            // the limit for today.
            val mHour: Int = c.get(Calendar.HOUR_OF_DAY)
            val mMinute: Int = c.get(Calendar.MINUTE)
            val timePickerDialog = TimePickerDialog(this, R.style.my_dialog_theme, { view, hourOfDay, minute ->
                val hourText = if (hourOfDay.toString().length == 1) "0$hourOfDay" else hourOfDay.toString()
                val minuteText = if (minute.toString().length == 1) "0$minute" else minute.toString()
                // For example, hour 9 and minute 5 give 09:05.
                endTime = "$hourText:$minuteText"
                // Only the hour is compared: with the clock at 14:20, picking 14:50 is refused,
                // while 15:00 is taken.
                if (isDay) {
                    // For today, hours at or before the current hour are refused with a toast.
                    // The rejected value is not stored.
                    if (hourOfDay <= mHour) {
                        CommonUtil.makeToast(this, getString(R.string.you_can_not_block_at_this_time))
                    } else if (endTime == "12") {
                        this.endTime = endTime
                        this.etEndTime.setText(endTime)
                    } else {
                        this.endTime = endTime
                        this.etEndTime.setText(endTime)
                    }
                } else {
                    // For any later date, every time is accepted.
                    this.endTime = endTime
                    this.etEndTime.setText(endTime)
                }
            }, mHour, mMinute, DateFormat.is24HourFormat(this))
            timePickerDialog.show()
        }
    }

    private fun setStartTime() {
        // The end is cleared first, even when no date has been chosen, so an end time never
        // outlives a changed start.
        endTime = ""
        this.etEndTime.setText("")
        if (date.isNullOrEmpty()) {
            CommonUtil.makeToast(this, getString(R.string.please_select_the_date_first))
        } else {
            // Shadows the field as in setEndTime, so only accepted picks reach this.startTime.
            var startTime = ""
            val c: Calendar = Calendar.getInstance()
            val mHour: Int = c.get(Calendar.HOUR_OF_DAY)
            val mMinute: Int = c.get(Calendar.MINUTE)
            val timePickerDialog = TimePickerDialog(this, R.style.my_dialog_theme, { view, hourOfDay, minute ->
                val hourText = if (hourOfDay.toString().length == 1) "0$hourOfDay" else hourOfDay.toString()
                val minuteText = if (minute.toString().length == 1) "0$minute" else minute.toString()
                startTime = "$hourText:$minuteText"
                if (isDay) {
                    // Same rule as for the end time: when the date is today, the hour must be
                    // later than the current hour.
                    if (hourOfDay <= mHour) {
                        CommonUtil.makeToast(this, getString(R.string.you_can_not_block_at_this_time))
                    } else if (startTime == "12") {
                        this.startTime = startTime
                        this.etStartTime.setText(startTime)
                    } else {
                        this.startTime = startTime
                        this.etStartTime.setText(startTime)
                    }
                } else {
                    this.startTime = startTime
                    this.etStartTime.setText(startTime)
                }
            }, mHour, mMinute, DateFormat.is24HourFormat(this))
            timePickerDialog.show()
        }
    }

    override fun showFieldError(field: String) {
        // Maps a field key to the view that shows its error; keys other than these five are
        // ignored.
        when (field) {
            "date" -> etDate.error = getString(R.string.please_select_date)
            "startTime" -> etStartTime.error = getString(R.string.select_start_time)
            "endTime" -> etEndTime.error = getString(R.string.select_end_time)
            "stuffId" -> etStuff.error = getString(R.string.please_select_stuff_member)
            "description" -> etBlockingReason.error = getString(R.string.enter_block_reason)
        }
    }

    override fun onStuffSuccess(data: EmployeesResponse?) {
        val tempModel = arrayListOf<ListModel>()

        // Throws if the response or its list is null; each employee becomes an entry with its id
        // and its first and last name joined by a space.
        for (i in 0 until data!!.data!!.size) {
            tempModel.add(ListModel(data.data!![i].id, "${data.data!![i].first_name} ${data.data!![i].last_name}"))
        }
        // Clearing and refilling keeps the same list object, so repeated taps replace the entries
        // instead of piling them up.
        models.clear()
        models.addAll(tempModel)
        // A new dialog is made on each load and replaces the one that onItemClick will dismiss.
        mDialog = ListDialog(mContext, this@BlockNewTimeActivity, models, getString(R.string.stuff))
        mDialog.show()
    }

    override fun onDestroy() {
        // Answers that arrive after this reach no view.
        mPresenter.onDestroy()
        super.onDestroy()
    }

    override fun onResponseSuccess(data: BaseResponse) {
        // Shows the server message, which must not be null, and then closes the screen.
        CommonUtil.makeToast(this, data.message!!)
        finish()
    }

    override fun onResponseError(errorBody: String) {
        // The error body is parsed as BaseResponse JSON, and its message is shown.
        CommonUtil.showSnackBar(mContext,
                blockNewTimeParent,
                CommonUtil.errorMessage(mContext, errorBody),
                R.color.colorAccent,
                R.color.colorPrimary)
    }

    override fun onResponseFailure(t: Throwable) {
        CommonUtil.handleException(mContext, t)
    }

    override fun showProgress() {
        rel.visibility = View.VISIBLE
        // The whole window ignores touches while a request runs, and hideProgress must clear the
        // flag or the screen stays frozen.
        window.setFlags(
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)

    }

    override fun hideProgress() {
        rel.visibility = View.GONE
        window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
    }

    override fun onItemClick(view: View, position: Int) {
        mDialog.dismiss()
        // position indexes models in the order that onStuffSuccess added them, and both id and
        // name must be non-null.
        stuffId = models[position].id!!
        etStuff.setText(models[position].name!!)
    }
}
