/*
 * Tests the weekly hours editor reached from About me's edit icon. rvDays rows follow a fixed day
 * order: index 0 is Saturday and index 1 is Sunday, and each stored day number is one higher than
 * its index, as the expected Workday values show. switchOn taps a row's toggle. pick taps a row's
 * time field, sets the newest TimePickerDialog and confirms it, so the tests go through the real
 * dialogs instead of setting text. Only days that are switched on and have both times are saved,
 * and the save then starts MainActivity, which the tests wait for as the next started activity.
 */
package com.asha.provider.home

import android.app.TimePickerDialog
import android.content.DialogInterface
import android.view.View
import com.asha.provider.R
import com.asha.provider.models.addWorkTime.AddWorkdayRequest
import com.asha.provider.models.addWorkTime.WorkdayRequest
import com.asha.provider.ui.addWorkDays.AddWorkDaysActivity
import com.asha.provider.ui.main.MainActivity
import com.asha.provider.ui.main.home.aboutMe.AboutMeFragment
import com.asha.stub.Workday
import com.github.angads25.toggle.widget.LabeledSwitch
import kotlinx.android.synthetic.main.activity_add_work_days.*
import kotlinx.android.synthetic.main.fragment_about_me.*
import kotlinx.android.synthetic.main.fragment_home.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** Job 12: About me's edit icon → AddWorkDaysActivity: switch days on, pick their hours, save. */
class WorkDaysTest : HomeTest() {

    private fun openEditor(main: MainActivity): AddWorkDaysActivity {
        val about = page<AboutMeFragment>(main)
        // The edit icon is tapped only once About me's loading dialog has closed.
        waitFor { !about.dialog.isShowing }
        about.imvEditWorkTimes.performClick()
        return next(main)
    }

    /** Flips the day's switch, as a tap does. */
    private fun View.switchOn() = findViewById<LabeledSwitch>(R.id.switchAvailable).performClick()

    private fun View.pick(field: Int, hour: Int, minute: Int) {
        findViewById<View>(field).performClick()
        // The tap opens a TimePickerDialog, and the newest dialog is taken to be that one.
        val dialog = ShadowDialog.getLatestDialog() as TimePickerDialog
        dialog.updateTime(hour, minute)
        // Confirming with the positive button runs the app's time-set handling, the same way a
        // user's OK does.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
    }

    @Test
    fun theChosenDaysAndHoursAreSavedAndAboutMeShowsThem() {
        val user = signIn()
        // Seeds Sunday (day 2) from 09:00 to 13:00 before the editor opens, so the editor must
        // show saved hours when it loads.
        api.updateWorkTimes(token, AddWorkdayRequest(arrayListOf(WorkdayRequest(2, "09:00", "13:00")))).execute()
        val edit = openEditor(openMain())
        val days = rows(edit.rvDays)
        assertEquals("Sunday", text(days[1], R.id.tvDayName))
        assertTrue(days[1].findViewById<LabeledSwitch>(R.id.switchAvailable).isOn())
        assertEquals("09:00" to "13:00", text(days[1], R.id.etFromTime) to text(days[1], R.id.etToTime))

        // Adds Saturday (day 1) from 13:30 to 18:00 alongside the seeded Sunday.
        days[0].switchOn()
        days[0].pick(R.id.etFromTime, 13, 30)
        days[0].pick(R.id.etToTime, 18, 0)
        edit.btnSave.performClick()
        // The save is complete once the next activity has been started, so the store is read only
        // after that.
        waitFor { shadowOf(edit).peekNextStartedActivity() != null }

        assertEquals(listOf(Workday(user.id, 1, "13:30", "18:00"), Workday(user.id, 2, "09:00", "13:00")),
            server.store.workdays.sortedBy { it.day })
        val main = next<MainActivity>(edit)
        val about = page<AboutMeFragment>(main)
        waitFor { !about.dialog.isShowing }
        // After saving, Home opens on its first page, About me, which lists the saved days with
        // their hours.
        assertEquals(0, home(main)!!.vpProviderPages.currentItem)
        assertEquals(listOf("السبت : " to "From 13:30 To 18:00", "الأحد : " to "From 09:00 To 13:00"),
            rows(about.rvProviderAboutWorkDaysBody).map { text(it, R.id.tvDay) to text(it, R.id.tvTime) })
    }

    @Test
    fun anEndNotAfterItsOwnStartIsRefusedAndADayWithoutHoursIsNotSent() {
        val user = signIn()
        val edit = openEditor(openMain())
        val days = rows(edit.rvDays)
        days[0].switchOn()
        days[0].pick(R.id.etFromTime, 10, 0)
        days[2].switchOn()
        days[2].pick(R.id.etFromTime, 15, 0)
        // Saturday's end is checked against Saturday's start, not the start picked last.
        days[0].pick(R.id.etToTime, 12, 0)
        // An end of 14:00 against a start of 15:00 is refused with a toast, and the end field is
        // left empty.
        days[2].pick(R.id.etToTime, 14, 0)
        assertEquals(edit.getString(R.string.end_time_should_be), toast())
        assertEquals("", text(days[2], R.id.etToTime))
        // Switching Sunday on without any hours sets up the refused save below.
        days[1].switchOn()

        // A chosen day without hours stops the save: nothing is sent until it is filled or off.
        edit.btnSave.performClick()
        assertEquals("من فضلك املا بيانات جميع الايام المحددة كأيام عمل", toast())
        // Switching Sunday and the unfinished third row off leaves only Saturday to be sent.
        days[1].switchOn()
        days[2].switchOn()
        edit.btnSave.performClick()
        waitFor { shadowOf(edit).peekNextStartedActivity() != null }
        assertEquals(listOf(Workday(user.id, 1, "10:00", "12:00")), server.store.workdays)
        // Exactly one POST is expected, because the refused save sent nothing.
        assertEquals(1, server.log.count { it.startsWith("POST /api/providers/update-my-workdays") })
    }

    @Test
    fun aRowRecycledForADayNotChosenShowsNothingOfTheDayBefore() {
        signIn()
        // Seeds only Saturday (day 1).
        api.updateWorkTimes(token, AddWorkdayRequest(arrayListOf(WorkdayRequest(1, "09:00", "13:00")))).execute()
        val edit = openEditor(openMain())
        val saturday = edit.rvDays.getChildViewHolder(rows(edit.rvDays)[0])
        // Rebinding Saturday's holder to position 3, a day with no saved hours, must clear the
        // switch and both times and hide the time row.
        edit.rvDays.adapter!!.bindViewHolder(saturday, 3)
        assertFalse(saturday.itemView.findViewById<LabeledSwitch>(R.id.switchAvailable).isOn())
        assertEquals("" to "", text(saturday.itemView, R.id.etFromTime) to text(saturday.itemView, R.id.etToTime))
        assertEquals(View.GONE, saturday.itemView.findViewById<View>(R.id.linChooseTime).visibility)
    }
}
