/*
 * Shows one row per Workday with an availability switch, a day label and start and end time
 * fields, and writes the user's choices straight back into that Workday in the adapter's data.
 * Binding first restores the switch, the time texts and the time panel's visibility from the item.
 * It then sets new click and toggle listeners that capture this position's Workday, so edits land
 * on the item the row currently shows. The two pickers depend on each other: choosing a start
 * clears the end, and an end is taken only once a start exists and if it sorts after that start.
 */
package com.asha.provider.ui.addWorkDays

import android.app.TimePickerDialog
import android.content.Context
import android.text.format.DateFormat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.TimePicker

import com.asha.provider.R
import com.asha.provider.base.ParentRecyclerAdapter
import com.asha.provider.base.ParentRecyclerViewHolder
import com.asha.provider.models.aboutMe.Workday
import com.asha.provider.utils.CommonUtil
import com.github.angads25.toggle.interfaces.OnToggledListener
import com.github.angads25.toggle.model.ToggleableView
import com.github.angads25.toggle.widget.LabeledSwitch

import java.util.ArrayList
import java.util.Calendar

class AddWorkDaysAdapter(context: Context, data: ArrayList<Workday>, layoutId: Int) :
    ParentRecyclerAdapter<Workday>(context, data, layoutId) {
    /**
     * Shared by every row: the start time picked last in any row.
     */
    var fromTime: String = ""
    var toTime: String = ""
    /**
     * Every row is inflated from the one layoutId given to the constructor, and viewType is not
     * used.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ParentRecyclerViewHolder {
        val v = LayoutInflater.from(parent.context)
            .inflate(layoutId, parent, false)
        val viewHolder: ParentRecyclerViewHolder = ViewHolder(v)
        viewHolder.setClickableRootView(v)
        return viewHolder
    }

    /**
     * Each call replaces the listeners left on a recycled row, so a listener always writes into
     * the Workday of the position most recently bound to that row.
     */
    override fun onBindViewHolder(holder: ParentRecyclerViewHolder, position: Int) {
        val viewHolder = holder as ViewHolder
        val workday = data[position]
        // Whether the time panel is shown follows isChosen, while both time fields always show the
        // stored values, so a day that is switched off keeps its times.
        if (data[position].isChosen) {

            viewHolder.itemView.findViewById<LabeledSwitch>(R.id.switchAvailable).setOn(true)
            viewHolder.itemView.findViewById<EditText>(R.id.etFromTime).setText(data[position].time_from)
            viewHolder.itemView.findViewById<EditText>(R.id.etToTime).setText(data[position].time_to)
            viewHolder.itemView.findViewById<LinearLayout>(R.id.linChooseTime).visibility = View.VISIBLE

        } else {
            // A recycled row keeps nothing of the day it showed before.
            viewHolder.itemView.findViewById<LabeledSwitch>(R.id.switchAvailable).setOn(false)
            viewHolder.itemView.findViewById<EditText>(R.id.etFromTime).setText(data[position].time_from)
            viewHolder.itemView.findViewById<EditText>(R.id.etToTime).setText(data[position].time_to)
            viewHolder.itemView.findViewById<LinearLayout>(R.id.linChooseTime).visibility = View.GONE
        }
        // day_name is compared against each of the "2" day strings, and the matching "1" string is
        // shown; a name that matches none of the seven leaves the label empty.
        viewHolder.itemView.findViewById<TextView>(R.id.tvDayName).text = when {
            workday.day_name == mcontext.resources.getString(R.string.saturday2) -> mcontext.resources.getString(
                R.string.saturday1
            )
            workday.day_name == mcontext.resources.getString(R.string.sunday2) -> mcontext.resources.getString(
                R.string.sunday1
            )
            workday.day_name == mcontext.resources.getString(R.string.monday2) -> mcontext.resources.getString(
                R.string.monday1
            )
            workday.day_name == mcontext.resources.getString(R.string.tuesday2) -> mcontext.resources.getString(
                R.string.tuesday1
            )
            workday.day_name == mcontext.resources.getString(R.string.wednesday2) -> mcontext.resources.getString(
                R.string.wednesday1
            )
            workday.day_name == mcontext.resources.getString(R.string.thursday2) -> mcontext.resources.getString(
                R.string.thursday1
            )
            workday.day_name == mcontext.resources.getString(R.string.friday2) -> mcontext.resources.getString(
                R.string.friday1
            )
            else -> ""
        }

        // Opens a time picker for this row's start time and stores the result in this row's
        // Workday.
        viewHolder.itemView.findViewById<EditText>(R.id.etFromTime).setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                var time = ""
                // The picker opens at the device's current time, not at any time already stored
                // for the row.
                val mcurrentTime = Calendar.getInstance()
                val hour = mcurrentTime.get(Calendar.HOUR_OF_DAY)
                val minute = mcurrentTime.get(Calendar.MINUTE)
                // The end time is cleared when the dialog opens, before any time is picked, so
                // even a cancelled dialog leaves the row with no end. This stops an old end from
                // being kept that could fall before a new, later start.
                viewHolder.itemView.findViewById<EditText>(R.id.etToTime).setText("")
                workday.time_to = ""
                val mTimePicker: TimePickerDialog
                mTimePicker = TimePickerDialog(
                    mcontext, R.style.my_dialog_theme,
                    object : TimePickerDialog.OnTimeSetListener {
                        override fun onTimeSet(view1: TimePicker?, hourOfDay: Int, minute: Int) {
                            // The hour stays 24-hour, as for the end time: 13:30 stays "13:30". The
                            // AM/PM text is overwritten below, so the stored value is plain HH:mm.
                            when {
                                hourOfDay > 12 -> {
                                    time = " PM"
                                }
                                hourOfDay < 12 && hourOfDay != 0 ->
                                    time = " AM"
                                hourOfDay == 12 ->
                                    time = " PM"
                                hourOfDay == 0 -> {
                                    time = " AM"
                                }
                            }
                            // Hours 0 to 23 and minutes 0 to 59 are zero-padded to two digits, so
                            // 9:05 is stored as "09:05".
                            val hourString =
                                if (hourOfDay.toString().length == 1) "0$hourOfDay" else hourOfDay.toString()
                            val minuteString =
                                if (minute.toString().length == 1) "0$minute" else minute.toString()
                            //*********** Edit text to show time ***********
                            time = "$hourString:$minuteString"
                            viewHolder.itemView.findViewById<EditText>(R.id.etFromTime).setText(time)
                            workday.time_from = time
                            // Also stored adapter-wide; the end-time picker checks this row's own start.
                            fromTime = time
                        }
                    },
                    hour,
                    minute,
                    DateFormat.is24HourFormat(mcontext)
                )
                mTimePicker.show()
            }

        })

        viewHolder.itemView.findViewById<EditText>(R.id.etToTime).setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                // An end time can only be picked once this row's start time has been set.
                if (workday.time_from.isNullOrEmpty()) {
                    CommonUtil.makeToast(mcontext,mcontext.resources.getString(R.string.please_select_start_time))
                } else {
                    var time = ""
                    val mcurrentTime = Calendar.getInstance()
                    val hour = mcurrentTime.get(Calendar.HOUR_OF_DAY)
                    val minute = mcurrentTime.get(Calendar.MINUTE)
                    //*********** TimePicker Dialog ***********
                    val mTimePicker: TimePickerDialog
                    mTimePicker = TimePickerDialog(
                        mcontext, R.style.my_dialog_theme,
                        object : TimePickerDialog.OnTimeSetListener {
                            override fun onTimeSet(view1: TimePicker?, hourOfDay: Int, minute: Int) {
                                when {
                                    hourOfDay > 12 -> {
                                        time = " PM"
                                    }
                                    hourOfDay < 12 && hourOfDay != 0 ->
                                        time = " AM"
                                    hourOfDay == 12 ->
                                        time = " PM"
                                    hourOfDay == 0 ->
                                        time = " AM"
                                }

                                // The padding keeps every value at five characters of HH:mm, so
                                // the text comparison below follows clock order: "09:30" < "13:00"
                                // holds, while an unpadded "9:30" would sort after "13:00".
                                val hourString =
                                    if (hourOfDay.toString().length == 1) "0$hourOfDay" else hourOfDay.toString()
                                val minuteString =
                                    if (minute.toString().length == 1) "0$minute" else minute.toString()
                                //*********** Edit text to show time ***********
                                time = "$hourString:$minuteString"
                                // Compared as strings, character by character. An end time equal
                                // to or before this row's start shows a message and leaves time_to
                                // unchanged.
                                if (workday.time_from < time) {
                                    viewHolder.itemView.findViewById<EditText>(R.id.etToTime).setText(time)
                                    workday.time_to = time
                                } else {
                                    CommonUtil.makeToast(
                                        mcontext,
                                        mcontext.resources.getString(R.string.end_time_should_be)
                                    )
                                }
                            }
                        },
                        hour,
                        minute,
                        DateFormat.is24HourFormat(mcontext)
                    )
                    mTimePicker.show()
                }
            }

        })

        // Switching a day off only hides the time panel. Its stored times stay on the Workday.
        viewHolder.itemView.findViewById<LabeledSwitch>(R.id.switchAvailable).setOnToggledListener(object : OnToggledListener {
            override fun onSwitched(labeledSwitch: ToggleableView, isOn: Boolean) {
                if (isOn) {
                    viewHolder.itemView.findViewById<LinearLayout>(R.id.linChooseTime).visibility = View.VISIBLE
                } else {
                    viewHolder.itemView.findViewById<LinearLayout>(R.id.linChooseTime).visibility = View.GONE
                }

                // The state is kept on the item so that binding the row again restores the switch
                // and the panel.
                workday.isChosen = isOn
            }

        })

    }
    /**
     * Adds nothing to the base holder except making the root view clickable when the holder is
     * built.
     */
    protected class ViewHolder(itemView: View) : ParentRecyclerViewHolder(itemView) {

        init {
            setClickableRootView(itemView)
        }
    }

}
