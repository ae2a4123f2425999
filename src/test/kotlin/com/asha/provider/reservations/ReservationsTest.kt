/*
 * Robolectric tests of the reservation screens, driven the way a user would drive them. Each test
 * starts signed in, with one client, one staff member and two services seeded on the fake server.
 * It then works the day list reached from the main screen's calendar, the new-reservation form,
 * the block-time form or the add-employee form. The helpers press views, pick from list, date and
 * time dialogs, and read the day list back as text. After each action, a test waits on busy() or
 * on the screen finishing before it checks what the screen shows and what server.store holds.
 */
package com.asha.provider.reservations

import android.app.Activity
import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.content.DialogInterface
import android.os.Looper
import android.view.View
import android.widget.CalendarView
import android.widget.CheckBox
import com.asha.provider.R
import com.asha.provider.clients.ScreenTest
import com.asha.provider.ui.addEmployee.AddEmployeeActivity
import com.asha.provider.ui.blockNewTime.BlockNewTimeActivity
import com.asha.provider.ui.main.MainActivity
import com.asha.provider.ui.reservations.ReservationsActivity
import com.asha.provider.ui.views.ListDialog
import com.asha.provider.ui.reservations.newReservation.NewReservationActivity
import com.asha.provider.ui.reservations.newReservation.services.ServicesActivity
import com.asha.provider.ui.reservations.reservationDetails.ReservationDetailsActivity
import kotlinx.android.synthetic.main.activity_add_employee.*
import kotlinx.android.synthetic.main.activity_block_new_time.*
import kotlinx.android.synthetic.main.activity_new_reservation.*
import kotlinx.android.synthetic.main.activity_reservation_details.*
import kotlinx.android.synthetic.main.activity_reservations.*
import kotlinx.android.synthetic.main.activity_services.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.Shadows.shadowOf
import java.time.LocalDate
import java.time.LocalTime

class ReservationsTest : ScreenTest() {
    /**
     * Three days after today, so any hour picked on it lies in the future.
     */
    private val day: LocalDate = LocalDate.now().plusDays(3)
    /**
     * Server ids returned by the seed helpers; seed() fills them before each test.
     */
    private var sara = 0
    private var lina = 0
    private var haircut = 0
    private var henna = 0

    @Before
    fun seed() {
        signIn()
        sara = seedClient("Sara", "Ali", "0551234567", "sara@example.com")
        lina = seedEmployee("Lina", "Haddad")
        // The third argument is the duration that the details screen shows: 30 with the minute
        // unit for Haircut, 2 with the hour unit for Henna.
        haircut = seedService("Haircut", "80", "30")
        henna = seedService("Henna", "50", "2")
    }

    // ---- what a user does on these screens

    /** Reservations tab, then a tap on [date] in its calendar. */
    private fun dayList(main: ActivityController<MainActivity>, date: LocalDate): ActivityController<ReservationsActivity> {
        val calendar = main.get().findViewById<CalendarView>(R.id.calendarMyReservations)
        // CalendarView keeps its behaviour in a delegate held in mDelegate, so the date listener
        // has to be read from that object.
        val delegate = CalendarView::class.java.getDeclaredField("mDelegate").apply { isAccessible = true }.get(calendar)
        var type: Class<*> = delegate.javaClass
        // The listener field is declared on some class in the delegate's hierarchy, so the loop
        // walks up superclasses until one declares it.
        while (type.declaredFields.none { it.name == "mOnDateChangeListener" }) type = type.superclass
        // The listener is then called the way a tap on the date would call it, with a zero-based
        // month (a date in March passes 2).
        val listener = type.getDeclaredField("mOnDateChangeListener").apply { isAccessible = true }.get(delegate)
        (listener as CalendarView.OnDateChangeListener).onSelectedDayChange(calendar, date.year, date.monthValue - 1, date.dayOfMonth)
        // The date change starts a ReservationsActivity, and follow returns a controller for it.
        val list = follow<ReservationsActivity>(main.get())
        waitFor("the day list") { !busy(list.get()) }
        return list
    }

    /**
     * Opens the main screen on the reservations tab; the date defaults to day.
     */
    private fun dayList(date: LocalDate = day) = dayList(openMain(R.id.navigationReservations), date)

    /** Each row of the day list: its time, then "client / service" for each service chip. */
    private fun shown(list: ReservationsActivity): List<List<String>> =
        if (list.layNoItem.visibility == View.VISIBLE) emptyList() else rows(list.rvRecycler).map { row ->
            listOf(text(row, R.id.tvReservationsItemTime)) +
                rows(row.findViewById(R.id.rvReservationsItemReserves)).map {
                    // Example: a 14:00 reservation with two services gives ["14:00", "Sara Ali /
                    // Haircut", "Sara Ali / Henna"]. When the no-item layout is visible, the list
                    // counts as empty without reading the recycler.
                    text(it, R.id.tvReservationsItemClientName) + " / " + text(it, R.id.tvReservationsItemServiceName)
                }
        }

    private fun pickFromList(name: String) {
        // The newest dialog must be the ListDialog that the tapped field opened; the assert below
        // requires a pick to close it.
        val dialog = ShadowDialog.getLatestDialog() as ListDialog
        dialog.pick(name)
        assertTrue(!dialog.isShowing)
    }

    /**
     * The texts of the rows that listRows returns, in order.
     */
    private fun listed(): List<String> = listRows().map { it.text.toString() }

    private fun pickDate(field: View, date: LocalDate) {
        field.performClick()
        val dialog = ShadowDialog.getLatestDialog() as DatePickerDialog
        // DatePickerDialog months are zero-based, so the month value is reduced by one.
        dialog.updateDate(date.year, date.monthValue - 1, date.dayOfMonth)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Runs the main-thread work posted by the dialog's callback before the next step.
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Returns the hour the picker opened at. */
    private fun pickTime(field: View, hour: Int, minute: Int): Int {
        field.performClick()
        val dialog = ShadowDialog.getLatestDialog() as TimePickerDialog
        // Read before updateTime, so it holds the hour the dialog opened at; one test compares it
        // with the current hour.
        val opened = shadowOf(dialog).hourOfDay
        dialog.updateTime(hour, minute)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        return opened
    }

    /**
     * A successful save finishes the form, so finishing stands for the save being done.
     */
    private fun done(screen: Activity) = waitFor { screen.isFinishing }

    // ---- the jobs

    @Test
    fun dayListShowsEachReservationsTimeClientAndServicesForThatDateOnly() {
        val huda = seedClient("Huda", "Omar", "0569876543", "huda@example.com")
        // Two reservations on day and one on the next day, which must not appear in day's list.
        seedReservation(sara, lina, day.toString(), "14:00", "2", haircut, henna)
        seedReservation(huda, lina, day.toString(), "10:00", "1", haircut)
        seedReservation(huda, lina, day.plusDays(1).toString(), "10:00", "1", henna)
        val main = openMain(R.id.navigationReservations)

        // The same main screen is reused to open two different dates.
        val list = dayList(main, day).get()
        assertTrue(list.toolbarTitle.startsWith(day.toString()))
        // Rows come in time order, so 10:00 precedes 14:00 even though it was seeded later.
        assertEquals(listOf(listOf("10:00", "Huda Omar / Haircut"), listOf("14:00", "Sara Ali / Haircut", "Sara Ali / Henna")), shown(list))

        val empty = dayList(main, day.plusDays(2)).get()
        // Two days after day has no reservation, so the no-item layout shows and shown() gives an
        // empty list.
        assertEquals(emptyList<List<String>>(), shown(empty))
    }

    @Test
    fun reservationDetailsShowDateTimeClientServicesPriceAndTotal() {
        seedReservation(sara, lina, day.toString(), "14:00", "2", haircut, henna)
        val list = dayList().get()
        // First row, second service chip (Henna); tapping it opens the details and finishes the
        // list.
        rows(rows(list.rvRecycler)[0].findViewById(R.id.rvReservationsItemReserves))[1].performClick()
        val details = next<ReservationDetailsActivity>(list)
        assertTrue(list.isFinishing)
        waitFor("the details") { !busy(details) }

        assertEquals(day.toString(), details.tvReservationDate.text.toString())
        assertEquals("14:00", details.tvReservationTime.text.toString())
        assertEquals("Sara Ali", details.etReservationClient.text.toString())
        val min = details.getString(R.string.minute)
        val hour = details.getString(R.string.hour)
        val sar = details.getString(R.string.sar)
        assertEquals(listOf("Haircut 30$min 80 $sar", "Henna 2$hour 50 $sar"), rows(details.rvReservationServices).map {
            listOf(R.id.tvServiceName, R.id.tvServiceTime, R.id.tvServicePrice).joinToString(" ") { id -> text(it, id) }
        })
        // 80 for Haircut plus 50 for Henna gives 130.
        assertEquals(130.0, server.store.reservations.single().total, 0.0)
        assertEquals(details.getString(R.string.price) + " : 130", details.tvReservationPrice.text.toString())
        // The details screen shows 130 without decimals, whereas the new-reservation form later
        // shows 130.0.
        assertEquals(details.getString(R.string.total) + " : 130", details.tvTotal.text.toString())
    }

    @Test
    fun newReservationIsSavedWithItsServicesListedForItsDayAndNotified() {
        // With these, the services screen lists seven services, so tick has to find rows by name.
        listOf("Manicure", "Blow-dry", "Hair colour", "Pedicure", "Waxing").forEach { seedService(it, "40", "30") }
        val list = dayList()
        list.get().fabReservationsOptionsNewReservation.performClick()
        // Kept as a controller so that the form can be paused and resumed after the services
        // screen closes.
        val form = follow<NewReservationActivity>(list.get())
        val add = form.get()
        add.etAddReservationClient.performClick()
        waitFor { !busy(add) }
        pickFromList("Sara Ali")
        add.etAddReservationService.performClick()
        waitFor { !busy(add) }
        val services = next<ServicesActivity>(add)
        // each tick rebinds the rows; the ticks shown are the services kept
        fun tick(name: String): List<String> = services.rvCenterServices.run {
            rows(this).first { text(it, R.id.tvServiceName) == name }.findViewById<View>(R.id.cbServices).performClick()
            rows(this).filter { it.findViewById<CheckBox>(R.id.cbServices).isChecked }.map { text(it, R.id.tvServiceName) }
        }
        // The ticks accumulate: the first keeps Haircut, the second adds Henna, in the list's
        // order.
        assertEquals(listOf("Haircut"), tick("Haircut"))
        assertEquals(listOf("Haircut", "Henna"), tick("Henna"))
        services.btnConfirm.performClick()
        assertTrue(services.isFinishing)
        // The form's total is checked only after this pause and resume; 80 plus 50 then reads
        // 130.0.
        form.pause().resume()
        assertEquals(add.getString(R.string.total) + " : 130.0", add.tvAddReservationTotal.text.toString())
        add.etAddReservationStuff.performClick()
        waitFor { !busy(add) }
        pickFromList("Lina Haddad")
        pickDate(add.etAddReservationDateTime, day)
        // The picked 16:05 has to come back zero-padded in the field and unchanged on the server.
        pickTime(add.etAddReservationTimingStart, 16, 5)
        assertEquals("16:05", add.etAddReservationTimingStart.text.toString())
        add.etAddReservationTimingHours.setText("2")
        add.etAddReservationNoticeable.setText("first visit")
        add.btnAddReservationSave.performClick()
        // The save is sent only once the fields below are set; the form then finishes.
        done(add)

        assertEquals("Reservation added successfully.", toast())
        val r = server.store.reservations.single()
        assertEquals(listOf(sara, lina, day.toString(), "16:05", "2", "first visit"), listOf(r.clientId, r.stuffId, r.date, r.time, r.noHours, r.notes))
        assertEquals(listOf(haircut, henna), r.lines.map { it.serviceId })
        // Saving also produces one notification of type reservation on the server.
        assertEquals("reservation", server.store.notifications.single().objectType)
        // Pausing and resuming the day list reloads it, and the new reservation shows at 16:05
        // with both services.
        list.pause().resume()
        waitFor("the day list") { !busy(list.get()) }
        assertEquals(listOf(listOf("16:05", "Sara Ali / Haircut", "Sara Ali / Henna")), shown(list.get()))
    }

    @Test
    fun newReservationNamesTheMissingFieldAndRefusesAnHourAlreadyPastToday() {
        val add = launch<NewReservationActivity>()
        // With nothing chosen, the save stops at the client check and never sends add-reservation.
        add.btnAddReservationSave.performClick()
        assertEquals(add.getString(R.string.please_select_client), toast())
        assertTrue(server.log.none { "add-reservation" in it })

        pickDate(add.etAddReservationDateTime, LocalDate.now())
        // Today at 00:00 has already passed, so the picker refuses it and leaves the start field
        // empty.
        pickTime(add.etAddReservationTimingStart, 0, 0)
        assertEquals(add.getString(R.string.you_can_not_reserve_at_this_time), toast())
        assertEquals("", add.etAddReservationTimingStart.text.toString())
        pickDate(add.etAddReservationDateTime, LocalDate.now().plusYears(1))
        // The same 00:00 a year ahead is accepted.
        pickTime(add.etAddReservationTimingStart, 0, 0)
        assertEquals("00:00", add.etAddReservationTimingStart.text.toString())
    }

    @Test
    fun blockTimeStoresTheStaffMembersBlockedHours() {
        val list = dayList().get()
        list.fabReservationsOptionsBlockNewTime.performClick()
        val block = next<BlockNewTimeActivity>(list)
        block.etStuff.performClick()
        waitFor { !busy(block) }
        pickFromList("Lina Haddad")
        pickDate(block.etDate, day)
        pickTime(block.etStartTime, 9, 0)
        // The end time 11:30 is stored as typed, and the start time is stored zero-padded as
        // "09:00".
        pickTime(block.etEndTime, 11, 30)
        block.etBlockingReason.setText("training")
        block.btnSave.performClick()
        done(block)

        assertEquals("Time blocked successfully.", toast())
        val b = server.store.blockedTimes.single()
        assertEquals(listOf(lina, day.toString(), "09:00", "11:30", "training"), listOf(b.stuffId, b.date, b.startTime, b.endTime, b.description))
    }

    @Test
    fun blockTimeShowsTheMissingFieldOrTheServersErrorForAnEndBeforeTheStart() {
        val block = launch<BlockNewTimeActivity>()
        // An empty save marks the staff field with an error rather than showing a toast.
        block.btnSave.performClick()
        assertEquals(block.getString(R.string.please_select_stuff_member), block.etStuff.error)

        block.etStuff.performClick()
        waitFor { !busy(block) }
        pickFromList("Lina Haddad")
        pickDate(block.etDate, LocalDate.now())
        // Today at 00:00 is refused here too, with the blocking message.
        pickTime(block.etStartTime, 0, 0)
        assertEquals(block.getString(R.string.you_can_not_block_at_this_time), toast())
        pickDate(block.etDate, LocalDate.now().plusYears(1))
        pickTime(block.etStartTime, 11, 0)
        // An end before the start passes the form's checks and is sent; the server's message comes
        // back in the snackbar and nothing is stored.
        pickTime(block.etEndTime, 9, 0)
        block.etBlockingReason.setText("training")
        block.btnSave.performClick()
        waitFor { !busy(block) }
        assertEquals("The start time must be before the end time.", snackbar(block))
        assertTrue(server.store.blockedTimes.isEmpty())
    }

    @Test
    fun addEmployeeStoresThemAndOffersThemInBothStaffPickers() {
        val list = dayList().get()
        // The list's floating options include the add-employee screen.
        list.fabReservationsOptionsNewEmployeeWoman.performClick()
        val add = next<AddEmployeeActivity>(list)
        add.etEmployeeNameFirst.setText("Maha")
        add.etEmployeeNameLast.setText("Saad")
        add.etEmployeeMobile.setText("0541110000")
        add.etEmployeeMobileSecond.setText("0542220000")
        add.etEmployeeEmail.setText("maha@example.com")
        // The first time picker opens at the current hour.
        assertEquals(LocalTime.now().hour, pickTime(add.btnEmployeeWorkTimeFrom, 9, 5))
        pickTime(add.btnEmployeeWorkTimeTo, 17, 30)
        pickTime(add.btnEmployeeBlockTimeFrom, 13, 0)
        pickTime(add.btnEmployeeBlockTimeTo, 14, 0)
        assertEquals("09:05", add.btnEmployeeWorkTimeFrom.text.toString())
        add.chkEmployeeBlockDaysSat.isChecked = true
        // Saturday and Monday checked are stored as days "1" and "3".
        add.chkEmployeeBlockDaysMon.isChecked = true
        add.btnEmployeeSave.performClick()
        done(add)

        assertEquals("Staff member added successfully.", toast())
        // last(), because the seeded Lina comes first.
        val e = server.store.employees.last()
        assertEquals(listOf("Maha", "Saad", "0541110000", "0542220000", "maha@example.com", "09:05", "17:30", "13:00", "14:00"),
            listOf(e.firstName, e.lastName, e.firstMobile, e.secondMobile, e.email, e.workTimeFrom, e.workTimeTo, e.blockTimeFrom, e.blockTimeTo))
        assertEquals(listOf("1", "3"), e.days)
        val reservation = launch<NewReservationActivity>()
        reservation.etAddReservationStuff.performClick()
        waitFor { !busy(reservation) }
        // Both staff pickers load the list again and show the new employee after Lina.
        assertEquals(listOf("Lina Haddad", "Maha Saad"), listed())
        val block = launch<BlockNewTimeActivity>()
        block.etStuff.performClick()
        waitFor { !busy(block) }
        assertEquals(listOf("Lina Haddad", "Maha Saad"), listed())
    }

    @Test
    fun addEmployeeNamesTheMissingField() {
        val add = launch<AddEmployeeActivity>()
        val required = add.getString(R.string.fill_empty_field)
        // Each save names only the first missing field: the first name here, then the work-time
        // label, then the work days.
        add.btnEmployeeSave.performClick()
        assertEquals(required, add.etEmployeeNameFirst.error)
        listOf(add.etEmployeeNameFirst, add.etEmployeeNameLast, add.etEmployeeMobile, add.etEmployeeMobileSecond, add.etEmployeeEmail)
            .forEach { it.setText("x") }
        add.btnEmployeeSave.performClick()
        assertEquals(required, add.tvEmployeeWorkTimeFrom.error)
        listOf(add.btnEmployeeWorkTimeFrom, add.btnEmployeeWorkTimeTo, add.btnEmployeeBlockTimeFrom, add.btnEmployeeBlockTimeTo)
            .forEach { pickTime(it, 10, 0) }
        add.btnEmployeeSave.performClick()
        // Lets the snackbar appear before it is read.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(add.getString(R.string.select_work_days), snackbar(add))
        // Only the employee seeded in seed() exists, so none of the refused saves stored one.
        assertEquals(1, server.store.employees.size)
    }
}
