/*
 * Tests of the notes editor reached from About me's edit icon. It lists the stored notes plus one
 * empty row, lets rows be typed, removed and added, and saves the non-empty ones. After a save it
 * starts Main, where About me must show exactly the saved notes. A failed save must leave nothing
 * to repeat, and saving with no note is refused locally.
 */
package com.asha.provider.home

import android.view.View
import android.widget.EditText
import com.asha.provider.R
import com.asha.provider.models.addNotes.AddNoteRequest
import com.asha.provider.ui.addNotes.AddNoteActivity
import com.asha.provider.ui.main.MainActivity
import com.asha.provider.ui.main.home.aboutMe.AboutMeFragment
import kotlinx.android.synthetic.main.activity_add_note.*
import kotlinx.android.synthetic.main.fragment_about_me.imvEditNotes
import kotlinx.android.synthetic.main.fragment_home.*
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Shadows.shadowOf

/** Job 13: About me's notes edit icon → AddNoteActivity: add, edit and remove rows, save. */
class NotesTest : HomeTest() {

    private fun openEditor(main: MainActivity): AddNoteActivity {
        val about = page<AboutMeFragment>(main)
        waitFor { !about.dialog.isShowing }
        // The icon only works once the page's loading dialog has closed.
        about.imvEditNotes.performClick()
        return next(main)
    }

    private fun View.type(note: String) = findViewById<EditText>(R.id.etAddNote).setText(note)

    @Test
    fun addedEditedAndRemovedNotesAreSavedAndAboutMeShowsExactlyThose() {
        signIn()
        api.updateNotes(token, AddNoteRequest(arrayListOf("Women only", "Cash only", "Closed on Fridays"))).execute()
        val edit = openEditor(openMain())
        // The editor appends one empty row after the three stored notes.
        assertEquals(listOf("Women only", "Cash only", "Closed on Fridays", ""), rows(edit.rvNotes).map { text(it, R.id.etAddNote) })

        rows(edit.rvNotes)[0].type("Women and children")
        // Removing "Cash only" shifts the rows up: row 1 becomes "Closed on Fridays", which is
        // then emptied and so dropped, and row 2, the former empty row, gets "Book a day ahead".
        rows(edit.rvNotes)[1].findViewById<View>(R.id.imvRemove).performClick()
        rows(edit.rvNotes)[1].type("")   // a note emptied is a note dropped
        rows(edit.rvNotes)[2].type("Book a day ahead")
        edit.imvAddNote.performClick()
        rows(edit.rvNotes)[3].type("Free parking")
        edit.btnSave.performClick()
        waitFor { shadowOf(edit).peekNextStartedActivity() != null }

        val saved = listOf("Women and children", "Book a day ahead", "Free parking")
        assertEquals(saved, server.store.notes.map { it.text })
        val main = next<MainActivity>(edit)
        val about = page<AboutMeFragment>(main)
        waitFor { !about.dialog.isShowing }
        // Main opens on About me (page 0) after the notes are saved.
        assertEquals(0, home(main)!!.vpProviderPages.currentItem)
        assertEquals(saved, rows(about.requireView().findViewById(R.id.rvNotes)).map { text(it, R.id.tvNoteText) })
    }

    @Test
    fun aSaveAfterAFailedSaveSendsNoDuplicates() {
        val user = signIn()
        val edit = openEditor(openMain())
        rows(edit.rvNotes)[0].type("Women only")
        // With the token expired, the save is refused; after the real token is restored, the
        // second save must store the note once.
        prefs.authToken = "Bearer expired"
        edit.btnSave.performClick()
        waitFor { snackbar(edit) != null }
        assertEquals("Unauthenticated.", snackbar(edit))

        prefs.authToken = "Bearer ${user.token}"
        edit.btnSave.performClick()
        waitFor { shadowOf(edit).peekNextStartedActivity() != null }
        assertEquals(listOf("Women only"), server.store.notes.map { it.text })
    }

    @Test
    fun withNoNoteTypedSaveAsksForOneAndSendsNothing() {
        signIn()
        val edit = openEditor(openMain())
        edit.btnSave.performClick()

        assertEquals("Enter at least one note", toast())
        // The overlay never showed, so no request was started.
        assertEquals(View.GONE, edit.rel.visibility)   // no request started
    }
}
