/*
 * Robolectric tests that drive the Clients bottom tab, the add and edit client screens and the
 * client profile against the test server, then check both the screens and the server's store and
 * request log. Clients, employees, services and reservations are seeded through the app's own API.
 * The screens are then opened as a user would reach them: list first, a row tap into the profile,
 * then the profile's popup menu. Each step waits for the progress overlay "rel" to hide or for an
 * activity to finish before asserting, because answers arrive off the main thread.
 */
package com.asha.provider.clients

import android.content.Intent
import android.view.View
import android.view.inputmethod.EditorInfo
import com.asha.provider.R
import com.asha.provider.ui.clients.ClientsFragment
import com.asha.provider.ui.clients.addEditClient.AddClientActivity
import com.asha.provider.ui.clients.addEditClient.EditClientActivity
import com.asha.provider.ui.clients.clientProfile.ClientProfileActivity
import com.asha.provider.ui.main.MainActivity
import kotlinx.android.synthetic.main.activity_add_client.*
import kotlinx.android.synthetic.main.activity_client_profile.*
import kotlinx.android.synthetic.main.activity_edit_client.*
import kotlinx.android.synthetic.main.fragment_clients.view.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter

class ClientsTest : ScreenTest() {

    /**
     * Runs before every test because the seeding helpers and every screen here need a signed-in
     * token.
     */
    @Before
    fun signedIn() {
        signIn()
    }

    /**
     * Returns the controller as well as the view so tests can pause, resume or destroy Main later
     * and have the list reload or tear down.
     */
    private fun clientsTab(): Pair<ActivityController<MainActivity>, View> {
        val main = openMain(R.id.navigationClients)
        // The cast fails if the tab switch did not place a ClientsFragment in R.id.content.
        val view = (main.get().supportFragmentManager.findFragmentById(R.id.content) as ClientsFragment).requireView()
        // The overlay hides only once the list request is answered; reading rows earlier would see
        // an empty recycler.
        waitFor("the client list") { view.rel.visibility == View.GONE }
        return main to view
    }

    /**
     * The empty-state layout decides emptiness, so the recycler's rows are read only while it is
     * hidden.
     */
    private fun names(view: View) =
        if (view.layNoItem.visibility == View.VISIBLE) emptyList() else rows(view.rvRecycler).map { text(it, R.id.tvClientsItemName) }

    private fun search(view: View, typed: String): List<String> {
        view.etClientsSearch.setText(typed)
        // Text is only submitted through the keyboard's search action, so the field must be filled
        // first and the wait below covers the request that this action starts.
        view.etClientsSearch.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        waitFor("the search") { view.rel.visibility == View.GONE }
        return names(view)
    }

    @Test
    fun clientsListShowsClientsAndSearchesByNameEmailAndMobile() {
        // Sara is seeded before Huda, yet the list is expected with Huda first, so the order
        // asserted here is the order the server returns.
        seedClient("Sara", "Ali", "0551234567", "sara@example.com")
        seedClient("Huda", "Omar", "0569876543", "huda@example.com")
        val (_, view) = clientsTab()

        val rows = rows(view.rvRecycler)
        assertEquals(listOf("Huda Omar", "Sara Ali"), rows.map { text(it, R.id.tvClientsItemName) })
        // The image placeholder shows the first letter of the first name: "H" for Huda.
        assertEquals("H", text(rows[0], R.id.tvClientsItemImage))
        assertEquals("0569876543", text(rows[0], R.id.tvClientsItemContact))

        // A lowercase name fragment, a whole email and a mobile prefix ("055123" of "0551234567")
        // must each match exactly one client.
        assertEquals(listOf("Sara Ali"), search(view, "sara"))
        assertEquals(listOf("Huda Omar"), search(view, "huda@example.com"))
        assertEquals(listOf("Sara Ali"), search(view, "055123"))
        // No match leaves no names, and the empty-state layout must show instead.
        assertEquals(emptyList<String>(), search(view, "Zed"))
        assertEquals(View.VISIBLE, view.layNoItem.visibility)

        // The search text is cleared before the pull so the refresh lists every client again.
        view.etClientsSearch.setText("")
        pull(view.swipeRefresh)
        waitFor("the refresh") { view.rel.visibility == View.GONE }
        assertEquals(listOf("Huda Omar", "Sara Ali"), names(view))
    }

    @Test
    fun leavingTheListWhileItReloadsIsQuiet() {
        val (main, view) = clientsTab()
        pull(view.swipeRefresh)
        main.pause().stop().destroy()
        // There is no assertion: the test passes if answers to the initial load and to the pull's
        // reload arrive after destroy without throwing. The 2 counts those two requests.
        afterAnswers("POST /api/providers/all-clients", 2)
    }

    @Test
    fun addClientSavesItOnTheServerAndListsIt() {
        val (main, view) = clientsTab()
        view.fabAddNewClient.performClick()
        val add = next<AddClientActivity>(main.get())
        add.etClientNameFirst.setText("Nour")
        add.etClientNameLast.setText("Salem")
        add.etClientMobileNumber.setText("0531112222")
        add.etClientMobileNumberSecond.setText("0533334444")
        add.etClientEmail.setText("nour@example.com")
        add.etClientSendNotificationsByValue.setText("whatsapp")
        // A checked switch is stored as "1" in acceptAdvertisement.
        add.swhClientAcceptAdsValue.isChecked = true
        add.etClientNotesValue.setText("prefers mornings")
        add.btnClientSave.performClick()
        // The activity finishes only after the server accepts, so the store and toast are read
        // after this wait.
        waitFor { add.isFinishing }

        assertEquals("Client added successfully.", toast())
        val c = server.store.clients.single()
        assertEquals(listOf("Nour", "Salem", "0531112222", "0533334444", "nour@example.com", "whatsapp", "1", "prefers mornings"),
            listOf(c.firstName, c.lastName, c.firstMobile, c.secondMobile, c.email, c.notificationBy, c.acceptAdvertisement, c.notes))
        // Pausing and resuming Main is what makes the list fetch again and show the new client.
        main.pause().resume()
        waitFor("the list") { view.rel.visibility == View.GONE }
        assertEquals(listOf("Nour Salem"), names(view))
    }

    @Test
    fun addClientShowsTheEmptyFieldsErrorOrTheServersMessage() {
        val add = launch<AddClientActivity>()
        val required = add.getString(R.string.fill_empty_field)
        // Validation stops at the first empty field: with nothing typed, only the first name gets
        // the error; once it is filled, the last name does.
        add.btnClientSave.performClick()
        assertEquals(required, add.etClientNameFirst.error)
        add.etClientNameFirst.setText("Nour")
        add.btnClientSave.performClick()
        assertEquals(required, add.etClientNameLast.error)
        // The request log proves no add request was sent while fields were empty.
        assertTrue(server.log.none { "add-new-client" in it })

        add.etClientNameLast.setText("Salem")
        add.etClientMobileNumber.setText("0531112222")
        add.etClientMobileNumberSecond.setText("0533334444")
        // "nour@" gets past the screen's own checks, so the server's refusal text reaches the
        // snackbar and nothing is stored.
        add.etClientEmail.setText("nour@")
        add.etClientSendNotificationsByValue.setText("sms")
        add.etClientNotesValue.setText("-")
        add.btnClientSave.performClick()
        waitFor { !busy(add) }
        assertEquals("The email must be a valid email address.", snackbar(add))
        assertTrue(server.store.clients.isEmpty())
    }

    private fun profileFromList(main: ActivityController<MainActivity>, view: View): ActivityController<ClientProfileActivity> {
        rows(view.rvRecycler)[0].performClick()
        val profile = follow<ClientProfileActivity>(main.get())
        // The profile fetches the client on open; the menu only acts once that answer is in.
        waitFor("the profile") { !busy(profile.get()) }
        return profile
    }

    private fun profileMenu(profile: ClientProfileActivity, item: Int) {
        // The popup opens from ibPopUpList, and the item is then picked by menu id.
        profile.ibPopUpList.performClick()
        popupItem(item)
    }

    @Test
    fun whileTheProfileHasNotLoadedItsMenuOpensNothing() {
        // With the server down the profile load fails with a toast, and Edit must start no
        // activity because no client was loaded.
        server.stop()
        val profile = launch<ClientProfileActivity>(Intent().putExtra("client_id", 1))
        waitFor { toast() != null }
        profileMenu(profile, R.id.menuClientProfileEdit)
        assertNull(shadowOf(profile).nextStartedActivity)
    }

    @Test
    fun clientProfileShowsTheClientAndTheServersReservationCounts() {
        val id = seedClient("Sara", "Ali", "0551234567", "sara@example.com")
        // seedClient cannot set gender, so an edit sets "female" and acceptance "0" before the
        // profile is read.
        api.editClient(token, id, "Sara", "Ali", "0551234567", "0500000000", "sara@example.com", "sms", "0", "-", "female").execute()
        val staff = seedEmployee("Lina", "Haddad")
        val service = seedService("Haircut", "80", "30")
        val now = LocalDateTime.now()
        val d = DateTimeFormatter.ofPattern("yyyy-MM-dd")
        val t = DateTimeFormatter.ofPattern("HH:mm")
        // The three starts straddle now: one ended two days ago, one began 30 minutes ago and runs
        // 2 hours, one is 3 days ahead. The assertion below expects 3 in all, 1 finished, 2
        // complete and 1 pending as the server counts them.
        for ((start, hours) in listOf(now.minusDays(2) to "1", now.minusMinutes(30) to "2", now.plusDays(3) to "1"))
            seedReservation(id, staff, start.format(d), start.format(t), hours, service)
        val (main, view) = clientsTab()

        val profile = profileFromList(main, view).get()
        assertEquals("Sara Ali", profile.tvClientName.text.toString())
        assertEquals("S", profile.tvClientImage.text.toString())
        assertEquals("sara@example.com", profile.etClientEmailValue.text.toString())
        assertEquals("female", profile.etClientGenderValue.text.toString())
        // Acceptance "0" is shown as the reject string, not as the raw value.
        assertEquals(profile.getString(R.string.reject_advertisements_notifications), profile.etClientAcceptAdsValue.text.toString())
        assertEquals(listOf("3", "1", "2", "1"), listOf(profile.tvClientAllReservesValue, profile.tvClientFinishedReservesValue,
            profile.tvClientCompleteReservesValue, profile.tvClientPendingReservesValue).map { it.text.toString() })
    }

    @Test
    fun editClientShowsTheChangeAndTheStoredPhotoInListProfileAndEditScreen() {
        seedClient("Sara", "Ali", "0551234567", "sara@example.com")
        val (main, view) = clientsTab()
        val profile = profileFromList(main, view)
        profileMenu(profile.get(), R.id.menuClientProfileEdit)
        val edit = next<EditClientActivity>(profile.get())
        assertEquals("0551234567", edit.etClientEditMobileNumber.text.toString())
        edit.etClientEditNameFirst.setText("Sarah")
        edit.etClientEditNotesValue.setText("allergic to henna")
        edit.rbClientEditGenderValueFemale.isChecked = true
        edit.swhClientEditAcceptAdsValue.isChecked = false
        // Tapping the image area opens the picker, which pickImage answers.
        edit.relClientEditImage.performClick()
        pickImage(edit)
        edit.btnClientEditSave.performClick()
        waitFor { edit.isFinishing }

        assertEquals("Client updated successfully.", toast())
        val c = server.store.clients.single()
        assertEquals(listOf("Sarah", "female", "0", "allergic to henna"), listOf(c.firstName, c.gender, c.acceptAdvertisement, c.notes))
        // The uploaded photo is stored under the "clients/" path.
        assertTrue(c.image!!.startsWith("clients/"))
        // Resuming the profile refetches it, so the new name and gender appear.
        profile.pause().resume()
        waitFor("the profile") { !busy(profile.get()) }
        assertEquals("Sarah Ali", profile.get().tvClientName.text.toString())
        assertEquals("female", profile.get().etClientGenderValue.text.toString())
        waitForPhoto(profile.get().ivClientImage)
        main.pause().resume()
        waitFor("the list") { view.rel.visibility == View.GONE }
        // The stored photo must load in the list row, the profile and, on reopening, the edit
        // screen.
        waitForPhoto(rows(view.rvRecycler)[0].findViewById(R.id.ivClientsItemImage))
        profileMenu(profile.get(), R.id.menuClientProfileEdit)
        waitForPhoto(next<EditClientActivity>(profile.get()).ivClientEditImage)
    }

    @Test
    fun deleteClientClosesTheProfileAndRemovesTheClientAndItsReservations() {
        val id = seedClient("Sara", "Ali", "0551234567", "sara@example.com")
        // A reservation is attached so the delete can be checked to remove it along with the
        // client.
        seedReservation(id, seedEmployee("Lina", "Haddad"), "2031-05-04", "10:00", "1", seedService("Haircut", "80", "30"))
        val (main, view) = clientsTab()
        val profile = profileFromList(main, view).get()
        profileMenu(profile, R.id.menuClientProfileDelete)
        waitFor { profile.isFinishing }

        assertEquals("Client deleted successfully.", toast())
        assertTrue(server.store.clients.isEmpty())
        // The server drops the client's reservations together with the client.
        assertTrue(server.store.reservations.isEmpty())
        main.pause().resume()
        waitFor("the list") { view.rel.visibility == View.GONE }
        assertEquals(View.VISIBLE, view.layNoItem.visibility)
    }
}
