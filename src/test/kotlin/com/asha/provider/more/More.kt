package com.asha.provider.more

import com.asha.provider.AppTest
import com.asha.provider.ui.main.MainActivity
import kotlinx.android.synthetic.main.activity_main.*

/** The signed-in user's main screen, with drawer item [id] chosen. */
fun AppTest.fromDrawer(id: Int): MainActivity =
    launch<MainActivity>().also { it.navView.menu.performIdentifierAction(id, 0) }
