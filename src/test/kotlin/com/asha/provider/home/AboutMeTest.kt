/*
 * Tests of Home's About me tab: its brief, work days and notes come from data saved through the
 * API first, and its phone and location buttons start a dial intent and a map screen. Each test
 * signs in, opens Main and waits for the page's loading dialog to close before reading views.
 */
package com.asha.provider.home

import android.content.Intent
import android.view.View
import com.asha.provider.R
import com.asha.provider.models.addNotes.AddNoteRequest
import com.asha.provider.models.addWorkTime.AddWorkdayRequest
import com.asha.provider.models.addWorkTime.WorkdayRequest
import com.asha.provider.ui.locationOnMap.LocationOnMapActivity
import com.asha.provider.ui.main.home.aboutMe.AboutMeFragment
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.LatLng
import kotlinx.android.synthetic.main.fragment_about_me.*
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Shadows.shadowOf

/** Jobs 10 and 11: About me, Home's first tab, and its phone and location buttons. */
class AboutMeTest : HomeTest() {

    @Test
    fun aboutMeShowsTheBriefWorkDaysAndNotesFromTheServer() {
        signIn()
        // Only the last argument, the brief, is given here.
        api.updateProfile(token, null, null, null, null, null, "Hair and nails since 2015").execute()
        // Day 2 is sent before day 1; the rows come back with day 1 first.
        api.updateWorkTimes(token, AddWorkdayRequest(arrayListOf(WorkdayRequest(2, "09:00", "13:00"),
            WorkdayRequest(1, "14:30", "20:00")))).execute()
        api.updateNotes(token, AddNoteRequest(arrayListOf("Women only", "Closed on holidays"))).execute()

        val about = page<AboutMeFragment>(openMain())
        // The fragment's dialog stays up until its request is answered.
        waitFor { !about.dialog.isShowing }

        assertEquals("Hair and nails since 2015", about.tvProviderAboutInfoBriefBody.text.toString())
        assertEquals(View.GONE, about.tvNoWorkDays.visibility)
        // The server names the days in Arabic (the app sends no language), Saturday first.
        assertEquals(listOf("السبت : " to "From 14:30 To 20:00", "الأحد : " to "From 09:00 To 13:00"),
            rows(about.rvProviderAboutWorkDaysBody).map { text(it, R.id.tvDay) to text(it, R.id.tvTime) })
        assertEquals(View.GONE, about.tvNoNotes.visibility)
        assertEquals(listOf("Women only", "Closed on holidays"), rows(about.rvNotes).map { text(it, R.id.tvNoteText) })
    }

    @Test
    fun withoutWorkDaysOrNotesAboutMeSaysSo() {
        signIn()
        val about = page<AboutMeFragment>(openMain())
        waitFor { !about.dialog.isShowing }

        assertEquals(View.VISIBLE, about.tvNoWorkDays.visibility)
        assertEquals("No work days", about.tvNoWorkDays.text.toString())
        assertEquals(View.VISIBLE, about.tvNoNotes.visibility)
        assertEquals("No notes", about.tvNoNotes.text.toString())
        // The notes list has no rows when the empty text shows.
        assertEquals(0, rows(about.rvNotes).size)
    }

    @Test
    fun thePhoneButtonDialsTheStoredMobile() {
        signIn()
        val main = openMain()
        page<AboutMeFragment>(main).ibProviderAboutPhone.performClick()

        val dial = shadowOf(main).nextStartedActivity
        assertEquals(Intent.ACTION_DIAL, dial.action)
        // The dial intent carries the mobile stored for the signed-in provider.
        assertEquals("tel:05012345678", dial.dataString)
    }

    @Test
    fun theLocationButtonShowsTheStoredPlaceOnTheMap() {
        signIn()
        val main = openMain()
        page<AboutMeFragment>(main).ibProviderAboutLocation.performClick()

        val map = next<LocationOnMapActivity>(main)
        var googleMap: GoogleMap? = null
        (map.supportFragmentManager.findFragmentById(R.id.location_map) as SupportMapFragment).getMapAsync { googleMap = it }
        waitFor("the marker") { googleMap?.markers?.isNotEmpty() == true }

        val marker = googleMap!!.markers.single()
        // The marker sits at the stored location.
        assertEquals(LatLng(24.7, 46.7), marker.position)
        // The host's geocoder knows no address for it.
        assertEquals(map.getString(R.string.no_address), marker.title)
    }
}
