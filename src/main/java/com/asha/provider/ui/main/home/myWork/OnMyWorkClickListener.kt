/*
 * Click callbacks that MyWorkFragment passes to MyWorkAdapter for adding and deleting works.
 */
package com.asha.provider.ui.main.home.myWork

interface OnMyWorkClickListener {

    fun onAddWorkClick()
    fun onDeleteWorkClick(id:Int, position: Int)
}
