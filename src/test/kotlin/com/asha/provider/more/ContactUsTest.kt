/*
 * Checks the contact form. A valid message is posted and stored with the signed-in provider's id.
 * Each invalid field shows its own error, and no request is sent. fill types all three fields and
 * presses send in one step, so each call is a single submission attempt.
 */
package com.asha.provider.more

import com.asha.provider.AppTest
import com.asha.provider.R
import com.asha.provider.ui.contactUs.ContactUsActivity
import kotlinx.android.synthetic.main.activity_contact_us.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class ContactUsTest : AppTest() {
    private fun fill(contact: ContactUsActivity, email: String, subject: String, message: String) {
        contact.etEmail.setText(email)
        contact.etSubject.setText(subject)
        contact.etMessage.setText(message)
        contact.btnSend.performClick()
    }

    @Test
    fun aSentMessageIsStoredOnTheServer() {
        val user = signIn()
        val contact = next<ContactUsActivity>(fromDrawer(R.id.sideItemContactUs))
        fill(contact, "sara@example.com", "Booking help", "How do I move a booking?")
        waitFor { contact.isFinishing }
        assertEquals("Thank you, your message has been sent.", toast())
        val stored = server.store.contacts.single()
        // The stored record must carry the signed-in user's id along with the three typed values.
        assertEquals(listOf(user.id, "sara@example.com", "Booking help", "How do I move a booking?"),
            listOf(stored.providerId, stored.email, stored.subject, stored.message))
    }

    @Test
    fun aBadEmailOrAShortSubjectOrMessageShowsItsError() {
        signIn()
        val contact = launch<ContactUsActivity>()
        // Each attempt breaks exactly one field and keeps the others valid, so any error shown can
        // only come from that field.
        fill(contact, "sara@", "Booking help", "How do I move a booking?")
        assertEquals("Enter a valid email", contact.etEmail.error?.toString())
        fill(contact, "sara@example.com", "Help", "How do I move a booking?")
        assertEquals("Content is too short", contact.etSubject.error?.toString())
        fill(contact, "sara@example.com", "Booking help", "Move it?")
        assertEquals("Content is too short", contact.etMessage.error?.toString())
        // The server log is checked as well as the store, so even a rejected request would fail
        // the test.
        assertTrue(server.store.contacts.isEmpty() && server.log.none { "contact" in it })
    }
}
