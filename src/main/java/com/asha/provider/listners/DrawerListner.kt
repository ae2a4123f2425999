/*
 * Declares a one-method callback, OpenCloseDrawer, taking no arguments and returning nothing.
 */
package com.asha.provider.listners

interface DrawerListner {
    fun OpenCloseDrawer()
}
