/*
 * All setup runs in init. The content view is set first, because the title and list views are
 * looked up inside it. ListDialogsAdapter receives the listener, so row taps reach it.
 */
package com.asha.provider.ui.views

import android.app.Dialog
import android.content.Context
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.asha.provider.R
import com.asha.provider.listners.OnItemClickListener
import com.asha.provider.models.ListModel

/**
 * Shows title over data; a tapped row goes to listener with its position.
 */
class ListDialog(context: Context, listener: OnItemClickListener, data: ArrayList<ListModel>, title: String) :
    Dialog(context) {

    init {
        setContentView(R.layout.dialog_list)
        findViewById<TextView>(R.id.tvDialogTitle).text = title
        val list = findViewById<RecyclerView>(R.id.rvDialogList)
        // Without a layout manager the RecyclerView would lay out no rows.
        list.layoutManager = LinearLayoutManager(context)
        list.adapter = ListDialogsAdapter(context, data).apply { setOnItemClickListener(listener) }
    }
}
