/*
 * Checks the notifications tab in MainActivity's bottom navigation against notifications the stub
 * server creates when actions are made through the app's API. notificationsTab selects the tab,
 * idles the main looper so the fragment transaction runs, and returns the NotificationsFragment's
 * view from the content container. The seeded actions create notifications in the order they are
 * made, and the list must show them in reverse.
 */
package com.asha.provider.more

import android.os.Looper
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.asha.provider.AppTest
import com.asha.provider.R
import com.asha.provider.models.reservations.addReservations.AddReservationRequest
import com.asha.provider.models.reservations.addReservations.ReservationServiceMode
import com.asha.provider.ui.main.MainActivity
import com.asha.provider.ui.notifications.NotificationsFragment
import kotlinx.android.synthetic.main.activity_main.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

class NotificationsTest : AppTest() {
    private fun notificationsTab(): View {
        val main = launch<MainActivity>()
        main.navigation.selectedItemId = R.id.navigationNotifications
        shadowOf(Looper.getMainLooper()).idle()
        return (main.supportFragmentManager.findFragmentById(R.id.content) as NotificationsFragment).requireView()
    }

    @Test
    fun theTabListsTheServerNotificationsNewestFirst() {
        signIn()
        // a reservation (its service's image) and then a blocked time, both made through the app's API
        api.addCategory(token, imagePart(), "عناية", "Care").execute()
        // The service needs a category, and the reservation needs a client, an employee and a
        // service, so these calls must run in this order.
        api.addCategoryService(token, imagePart(), server.store.categories.last().id, "Haircut", "50", "30", "").execute()
        api.addNewClient(token, "Lina", "Omar", "0501", "0502", "lina@example.com", "sms", "1", "-").execute()
        api.addNewEmployee(token, "Huda", "Ali", "0503", "0504", "huda@example.com", "09:00", "17:00", "", "", "1,2").execute()
        val staff = server.store.employees.last().id
        api.addReservation(token, server.store.clients.last().id, staff, "2030-01-05", "10:00", "", "",
            AddReservationRequest(arrayListOf(ReservationServiceMode(server.store.services.last().id)))).execute()
        api.blockNewTime(token, staff, "2030-01-06", "12:00", "13:00", "leave").execute()
        // Destructuring takes the first two notifications in store order: the reservation first,
        // then the blocked time.
        val (reservation, blocked) = server.store.notifications

        val tab = notificationsTab()
        val list = tab.findViewById<RecyclerView>(R.id.rvRecycler)
        waitFor { list.adapter != null }
        assertEquals(listOf(blocked.title, reservation.title), texts(list, R.id.tvNotificationsItemHeader))
        assertEquals(listOf(blocked.message, reservation.message), texts(list, R.id.tvNotificationsItemDescription))
        assertEquals(listOf(blocked.createdAt, reservation.createdAt), texts(list, R.id.tvNotificationsItemTime))
        // the reservation's row shows the service image, fetched from the server
        val image = list.getChildAt(1).findViewById<ImageView>(R.id.ivNotificationsItemImage)
        waitForPhoto(image)
        // The row's image request must reach the server's storage path and be answered with 200.
        assertTrue(server.log.any { it == "GET /storage/app/${reservation.image} -> 200" })
    }

    @Test
    fun leavingTheTabWhileItLoadsIsQuiet() {
        signIn()
        // The activity is built directly with Robolectric so the test keeps the controller and can
        // destroy the activity itself.
        val main = Robolectric.buildActivity(MainActivity::class.java).setup()
        main.get().navigation.selectedItemId = R.id.navigationNotifications
        shadowOf(Looper.getMainLooper()).idle()
        val tab = (main.get().supportFragmentManager.findFragmentById(R.id.content) as NotificationsFragment).requireView()
        pull(tab.findViewById(R.id.swipeRefresh))
        // The activity is destroyed while the pulled refresh is still in flight. The test has no
        // assertion, so only a crash from a late answer to the notifications request can fail it.
        main.pause().stop().destroy()
        afterAnswers("GET /api/providers/my-notifications", 2)
    }

    @Test
    fun withoutNotificationsTheTabSaysSo() {
        signIn()
        val tab = notificationsTab()
        waitFor { tab.findViewById<View>(R.id.layNoItem).visibility == View.VISIBLE }
        // With no notifications, the list is hidden and the empty layout is shown.
        assertEquals(View.GONE, tab.findViewById<View>(R.id.rvRecycler).visibility)
    }
}
