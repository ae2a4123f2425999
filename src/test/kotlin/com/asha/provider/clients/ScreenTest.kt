package com.asha.provider.clients

import android.app.Activity
import android.os.Looper
import android.view.View
import com.asha.provider.AppTest
import com.asha.provider.R
import com.asha.provider.models.reservations.addReservations.AddReservationRequest
import com.asha.provider.models.reservations.addReservations.ReservationServiceMode
import com.asha.provider.ui.main.MainActivity
import kotlinx.android.synthetic.main.activity_main.*
import org.robolectric.Robolectric
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** Helpers shared by the clients and reservations job tests. */
abstract class ScreenTest : AppTest() {

    /** Main, signed in, once its home screen has loaded, switched to the bottom tab [tab] as a user taps it. */
    fun openMain(tab: Int): ActivityController<MainActivity> {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup()
        waitFor("the home screen") { ShadowDialog.getShownDialogs().none { it.isShowing } }
        main.get().navigation.selectedItemId = tab
        shadowOf(Looper.getMainLooper()).idle()
        return main
    }

    /** Whether the screen's progress overlay (rel) still shows: its request is not answered yet. */
    fun busy(activity: Activity) = activity.findViewById<View>(R.id.rel).visibility == View.VISIBLE

    // ---- seeding through the app's own API

    fun seedClient(first: String, last: String, mobile: String, email: String) =
        api.addNewClient(token, first, last, mobile, "0500000000", email, "sms", "1", "regular").execute().body()!!.data!!.id!!

    fun seedEmployee(first: String, last: String): Int {
        api.addNewEmployee(token, first, last, "0511111111", "0522222222", "$first@example.com",
            "09:00", "17:00", "13:00", "14:00", "1, 2").execute()
        return server.store.employees.last().id
    }

    /** A category with one service; returns the service id. */
    fun seedService(name: String, price: String, time: String): Int {
        api.addCategory(token, imagePart(), "فئة", "Category").execute()
        val category = server.store.categories.last().id
        api.addCategoryService(token, imagePart(), category, name, price, time, "-").execute()
        return server.store.services.last().id
    }

    fun seedReservation(client: Int, staff: Int, date: String, time: String, hours: String, vararg services: Int) {
        val body = AddReservationRequest(ArrayList(services.map { ReservationServiceMode(it) }))
        check(api.addReservation(token, client, staff, date, time, "-", hours, body).execute().isSuccessful)
    }
}
