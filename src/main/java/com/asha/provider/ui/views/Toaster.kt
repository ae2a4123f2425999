/*
 * Shows a long-duration toast whose view is inflated from a custom layout, with the given message
 * in that layout's text view.
 */
package com.asha.provider.ui.views

import android.content.Context
import android.view.LayoutInflater
import android.widget.TextView
import android.widget.Toast

import com.asha.provider.R

class Toaster(context : Context) : Toast(context) {
    internal var mContext = context

    fun makeToast(message : String){
        val inflater = mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)as LayoutInflater
        val layout = inflater.inflate(R.layout.toast_custom_layout, null)

        val text_message: TextView = layout.findViewById(R.id.tv_toast_message)

        // Each call inflates a fresh layout and builds a new Toast from the stored context before
        // showing it.
        val toast = Toast(mContext)
        text_message.text = message

        toast.view = layout
        toast.duration = LENGTH_LONG
        toast.show()
    }
}
