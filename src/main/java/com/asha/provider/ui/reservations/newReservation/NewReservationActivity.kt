/*
 * Collects the fields of a new reservation and hands them to NewReservationPresenter when Save is
 * tapped. Tapping the client or staff field asks the presenter for a list. The presenter answers
 * through onClientsSuccess or onStuffSuccess, which fill the one shared ListDialog, and the flag
 * field tells onItemClick which id to store. Services are picked in ServicesActivity, and onResume
 * totals the prices held in the static servicesList. A date must be picked before a start time,
 * and picking a new date clears any start already chosen.
 */
package com.asha.provider.ui.reservations.newReservation

import android.app.DatePickerDialog
import android.app.DatePickerDialog.OnDateSetListener
import android.app.TimePickerDialog
import android.app.TimePickerDialog.OnTimeSetListener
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
import com.asha.provider.models.clients.ClientsResponse
import com.asha.provider.models.reservations.ServiceModel
import com.asha.provider.models.reservations.ServicesResponse
import com.asha.provider.models.stuff.EmployeesResponse
import com.asha.provider.ui.reservations.newReservation.services.ServicesActivity
import com.asha.provider.ui.views.ListDialog
import com.asha.provider.utils.CommonUtil
import kotlinx.android.synthetic.main.activity_new_reservation.*

import java.util.Calendar

class NewReservationActivity : ParentActivity(),
    NewReservationContract.View,
    OnItemClickListener {
    /**
     * Stays 0 until a row is picked in the clients dialog, and is sent on save as it stands.
     */
    private var clientId = 0
    private var employeeId = 0
    private lateinit var mPresenter: NewReservationPresenter
    /**
     * Null until the date picker sets it as year-month-day; setStartTime refuses to open while it
     * is null or empty.
     */
    var date: String? = null
    /**
     * Holds the clients and the employees in turn and is cleared before each fill, so a position
     * in onItemClick refers to the list shown last.
     */
    private lateinit var mModels: ArrayList<ListModel>
    private lateinit var mDialog: ListDialog
    private var total: Double = 0.0
    /**
     * Set to "clients" or "stuff" before the request is made, so the later row click knows whether
     * to fill clientId or employeeId.
     */
    private var flag = ""
    /**
     * Holds only an accepted start; the local of the same name in setStartTime is copied here only
     * when the hour passes the check.
     */
    private var startTime = ""

    companion object {
        /**
         * As a companion field it outlives each instance of the activity, which is why
         * initializeComponents empties it.
         */
        var servicesList = ArrayList<ServiceModel>()
        fun startActivity(appCompatActivity: AppCompatActivity) {
            appCompatActivity.startActivity(Intent(appCompatActivity, NewReservationActivity::class.java))

        }
    }

    override fun getLayoutResource(): Int {
        return R.layout.activity_new_reservation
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

    override fun isEnableBack(): Boolean {
        return false
    }

    override fun hideInputType(): Boolean {
        return true
    }

    override fun initializeComponents() {
        mPresenter = NewReservationPresenter(this)
        // Drops services left over from an earlier reservation screen.
        servicesList.clear()
        mModels = ArrayList()

        ibAddReservationCancel.setOnClickListener {

            finish()
        }

        etAddReservationClient.setOnClickListener {
            flag = "clients"
            // The !! throws if no auth token is stored; the same holds for the other requests and
            // for Save.
            mPresenter.getAllClients(mSharedPrefManager.authToken!!)
        }

        etAddReservationService.setOnClickListener {
            mPresenter.getAllServices(mSharedPrefManager.authToken!!)
        }

        etAddReservationStuff.setOnClickListener {
            flag = "stuff"
            mPresenter.getAllEmployees(mSharedPrefManager.authToken!!)
        }
        etAddReservationDateTime.setOnClickListener {
            setDatee()
        }
        etAddReservationTimingStart.setOnClickListener {
            setStartTime()
        }

        btnAddReservationSave.setOnClickListener {
            // The date and start are read from the text fields, which the pickers keep equal to
            // date and startTime.
            mPresenter.onAddNewReservationClick(mSharedPrefManager.authToken!!,
                clientId,
                employeeId,
                etAddReservationDateTime.text.toString(),
                 etAddReservationTimingStart.text.toString(),

                etAddReservationNoticeable.text.toString(),
                etAddReservationTimingHours.text.toString(),
                servicesList)
        }
    }

    /**
     * True only when the picked date is today; setStartTime reads it to limit the hour.
     */
    private var isDay = false
    private fun setDatee() {
        val c = Calendar.getInstance()
        val currentDay = c[Calendar.DAY_OF_MONTH]
        val currentMonth = c[Calendar.MONTH]
        val currentYear = c[Calendar.YEAR]
        // The picker opens on today's date, and the listener receives a zero-based month.
        val datePickerDialog = DatePickerDialog(this, R.style.my_dialog_theme,
            OnDateSetListener { _, year, month, dayOfMonth ->
                isDay = currentYear == year && currentMonth == month && dayOfMonth == currentDay
                var mDay = dayOfMonth.toString()
                // This first value is always replaced below by the month plus one.
                var mMonth = month.toString()
                if (dayOfMonth.toString().length == 1) {
                    mDay = "0$dayOfMonth"
                }
                // Example: day 5 and month index 2 become "05" and "03", so date reads year-03-05.
                if ((month + 1).toString().length == 1) {
                    mMonth = "0"+ (month + 1)
                }else{
                    mMonth = (month + 1).toString()
                }
                date = "$year-$mMonth-$mDay"
                etAddReservationDateTime.setText(date)
                // A start picked for another date is checked again for this one.
                startTime = ""
                etAddReservationTimingStart.setText("")
            }, currentYear, currentMonth, currentDay)
        // Days before today cannot be chosen, but today can, which is the case isDay covers.
        datePickerDialog.datePicker.minDate = System.currentTimeMillis()
        datePickerDialog.show()
    }

    private fun setStartTime() {
        if (date == null || date!!.isEmpty()) {
            CommonUtil.makeToast(this, getString(R.string.please_select_the_date_first))
        } else {
            var startTime= ""
            val c = Calendar.getInstance()
            // The hour is read when the dialog opens, not when the time is set, so the check uses
            // the hour at opening.
            val currentHour = c[Calendar.HOUR_OF_DAY]
            val currentMinutes = c[Calendar.MINUTE]
            val timePick = TimePickerDialog(
                this,
                R.style.my_dialog_theme,
                OnTimeSetListener { _, selectedHour, selectedMinute ->
                    var mHour = selectedHour.toString()
                    var mMinutes = selectedMinute.toString()


                    if (selectedHour.toString().length == 1) {
                        mHour = "0$selectedHour"
                    }
                    if (selectedMinute.toString().length == 1) {
                        mMinutes = "0$selectedMinute"
                    }
                    // Zero-padded like the date, for example hour 9 and minute 5 give "09:05".
                    startTime = "$mHour:$mMinutes"

                    if (isDay){
                        // On today's date only an hour after the current one is accepted; any
                        // other hour shows a toast and leaves the field as it was.
                        if (selectedHour>currentHour){
                            this.startTime=startTime
                            etAddReservationTimingStart.setText(startTime)
                        }
                        else        CommonUtil.makeToast(this, getString(R.string.you_can_not_reserve_at_this_time))

                    }else{
                        this.startTime=startTime

                        etAddReservationTimingStart.setText(startTime)
                    }
                },
                currentHour,
                currentMinutes,
                DateFormat.is24HourFormat(this)
            )
            timePick.show()
        }
    }


    override fun onResume() {
        super.onResume()
        // Runs on first display and again on return from the services screen, so the total is
        // rebuilt each time.
        if (servicesList.isNotEmpty()) {
            etAddReservationService.setText(getString(R.string.added_successfully))
            // Reset before summing, so returning twice does not count the same services again; a
            // null price throws at the !!.
            total = 0.0
            for (i in servicesList.indices) {
                total += servicesList[i].price!!
            }
            tvAddReservationTotal.text = getString(R.string.total) + " : " + total.toString()
        } else{
            total=0.0

            etAddReservationService.setText("")
        }
    }

    override fun showFieldError(field: String) {
        when (field) {
            "clientId" -> {
                // The field gets an empty error text and the wording goes to a toast. Only
                // "noHour" and "notes" put the message on the field itself.
                etAddReservationClient.error = ""
                CommonUtil.makeToast(this, getString(R.string.please_select_client))

            }
            "date" -> {
                etAddReservationDateTime.error = ""
                CommonUtil.makeToast(this, getString(R.string.please_select_reservation_date))

            }
            "time" -> {
                etAddReservationTimingStart.error = ""
                CommonUtil.makeToast(this, getString(R.string.please_select_reservation_time))

            }

            "noHour" -> {
                // The error text appears on the field and no toast is shown.
                etAddReservationTimingHours.error = getString(R.string.please_enter_n_hour)

            }
            "stuffId" -> {
                etAddReservationStuff.error = ""
                CommonUtil.makeToast(this, getString(R.string.please_select_stuff_member))
            }
            "notes" -> {
                etAddReservationNoticeable.error = getString(R.string.please_enter_one_note_at_least)
            }
            "serviceList" -> {
                etAddReservationService.error = ""
                CommonUtil.makeToast(this, getString(R.string.please_select_services))
            }
        }
    }

    override fun onClientsSuccess(data: ClientsResponse?) {
        mModels.clear()
        // Both !! throw if the response or its data is null; each row shows first and last name
        // joined by a space.
        for (client in data!!.data!!) {
            mModels.add(ListModel(client.id, client.first_name + " " + client.last_name))
        }
        // A new dialog is built on every load, and mDialog keeps the latest one so onItemClick can
        // dismiss it.
        mDialog = ListDialog(mContext, this, mModels, getString(R.string.clients))
        mDialog.show()
    }

    override fun onServicesSuccess(data: ServicesResponse?) {
        // No dialog is used here; the fetched services are handed straight to ServicesActivity.
        ServicesActivity.startActivity(this, data!!.data!!)
    }

    override fun onStuffSuccess(data: EmployeesResponse?) {
        mModels.clear()
        for (employee in data!!.data!!) {
            mModels.add(ListModel(employee.id, employee.first_name + " " + employee.last_name))
        }
        mDialog = ListDialog(mContext, this, mModels, getString(R.string.stuff))
        mDialog.show()
    }

    override fun onDestroy() {
        // Answers that arrive after this reach no view.
        mPresenter.onDestroy()
        super.onDestroy()
    }

    override fun onResponseSuccess(data: BaseResponse) {
        CommonUtil.makeToast(this, data.message.toString())
        // Closing on success means the form is never left open after a reservation is saved.
        finish()
    }

    override fun onResponseError(errorBody: String) {
        // The error body is parsed as a BaseResponse and its message shown.
        CommonUtil.showSnackBar(mContext, parentLayout, CommonUtil.errorMessage(mContext, errorBody), R.color.colorAccent, R.color.colorPrimary)
    }

    override fun onResponseFailure(t: Throwable) {
        // Covers failures such as a lost connection, where the request got no response.
        CommonUtil.handleException(mContext, t)
    }

    override fun showProgress() {
        rel.visibility = View.VISIBLE
        // While loading, the window ignores all touches so nothing can be tapped twice.
        // hideProgress must clear this flag, or the screen stays blocked.
        window.setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
    }

    override fun hideProgress() {
        rel.visibility = View.GONE
        window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
    }

    override fun onItemClick(view: View, position: Int) {
        // The dialog is dismissed first, and the position then indexes mModels as it was last
        // filled.
        mDialog.dismiss()
        when (flag) {
            "clients" -> {
                // The !! throws if the chosen row has no id.
                clientId = mModels[position].id!!
                etAddReservationClient.setText(mModels[position].name)
            }
            "stuff" -> {
                employeeId = mModels[position].id!!
                etAddReservationStuff.setText(mModels[position].name)
            }
        }
    }
}
