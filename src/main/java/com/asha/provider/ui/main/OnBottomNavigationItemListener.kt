/*
 * Callbacks fired when one of the four bottom navigation tabs is chosen.
 */
package com.asha.provider.ui.main

interface OnBottomNavigationItemListener {
    fun onHomeClick()
    fun onMyReservesClick()
    fun onNotificationsClick()
    fun onClientsClick()
}
