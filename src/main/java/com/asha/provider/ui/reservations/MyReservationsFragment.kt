/*
 * Shows a calendar of reservations. Picking a day opens ReservationsActivity for that day, passing
 * the date as a zero-padded "year-month-day 00:00:00" string.
 */
package com.asha.provider.ui.reservations

import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.asha.provider.R
import com.asha.provider.base.BaseFragment
import kotlinx.android.synthetic.main.fragment_my_reservations.*

class MyReservationsFragment : BaseFragment() {
    override fun getLayoutResource(): Int = R.layout.fragment_my_reservations

    override fun isRecycle(): Boolean = false

    override fun initializeComponents(view: View) {
        calendarMyReservations.setOnDateChangeListener { _, year, month, dayOfMonth ->

            val y: String = year.toString()
            // The calendar's month is zero-based, so 1 is added. Month index 2 with day 5 becomes
            // "03" and "05".
            var m: String = (month + 1).toString()
            var d: String = dayOfMonth.toString()

            // Single-digit values get a leading zero so that the string always has two-digit month
            // and day parts.
            if (month + 1 <= 9)
                m = "0${(month + 1)}"

            if (dayOfMonth <= 9)
                d = "0$dayOfMonth"

            ReservationsActivity.startActivity(mContext as AppCompatActivity, "${y}-${m}-${d} 00:00:00")
        }
    }
}
