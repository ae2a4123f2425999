/*
 * Checks that three static screens show the page the stub server stores under their name, and that
 * a missing page shows the server's message. assertShowsPage waits for the title to be filled,
 * then compares the title and body with the stored page of that name.
 */
package com.asha.provider.more

import android.app.Activity
import android.widget.TextView
import com.asha.provider.AppTest
import com.asha.provider.R
import com.asha.provider.ui.aboutApp.AboutAppActivity
import com.asha.provider.ui.settings.SettingsActivity
import com.asha.provider.ui.termsAndConditions.TermsAndConditionsActivity
import com.asha.provider.ui.usagePolicy.UsagePolicyActivity
import kotlinx.android.synthetic.main.activity_settings.*
import org.junit.Assert.assertEquals
import org.junit.Test

/** The usage policy (from Settings), the terms and the about-app page (from the drawer). */
class PagesTest : AppTest() {
    private fun assertShowsPage(page: Activity, name: String) {
        val title = page.findViewById<TextView>(R.id.tvPolicyTitle)
        waitFor { title.text.isNotEmpty() }
        // single throws when no page or more than one page has the name, so a missing or duplicate
        // page fails here.
        val stored = server.store.pages.single { it.name == name }
        assertEquals(stored.title, title.text.toString())
        assertEquals(stored.text, page.findViewById<TextView>(R.id.tvBody).text.toString())
    }

    private fun usagePolicy(): UsagePolicyActivity {
        val settings = next<SettingsActivity>(fromDrawer(R.id.sideItemSettings))
        settings.tvUsagePolicy.performClick()
        return next(settings)
    }

    @Test
    fun usagePolicyShowsTheServerPage() {
        signIn()
        assertShowsPage(usagePolicy(), "policy")
    }

    @Test
    fun termsShowTheServerPage() {
        signIn()
        assertShowsPage(next<TermsAndConditionsActivity>(fromDrawer(R.id.sideItemTermsAndConditions)), "terms")
    }

    @Test
    fun aboutAppShowsTheServerPage() {
        signIn()
        assertShowsPage(next<AboutAppActivity>(fromDrawer(R.id.sideItemAboutApp)), "about_app")
    }

    @Test
    fun aMissingPageShowsTheServerMessage() {
        signIn()
        // Removing the page makes the server answer with its not-found message.
        server.store.pages.removeIf { it.name == "policy" }
        val policy = usagePolicy()
        waitFor { snackbar(policy) != null }
        assertEquals("Page not found.", snackbar(policy))
    }
}
