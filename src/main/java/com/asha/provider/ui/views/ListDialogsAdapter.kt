/*
 * Adapter that shows ListModel entries as tappable text rows, using data, mcontext and
 * itemClickListener inherited from ParentRecyclerAdapter. onCreateViewHolder inflates a row and
 * wraps it in the inner ViewHolder. onBindViewHolder then takes the model at that position, puts
 * its name in the row's text view, picks a background colour from the position's parity, and sends
 * taps on the text to the shared click listener.
 */
package com.asha.provider.ui.views

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.asha.provider.R
import com.asha.provider.base.ParentRecyclerAdapter
import com.asha.provider.base.ParentRecyclerViewHolder
import com.asha.provider.models.ListModel

class ListDialogsAdapter(context: Context, data: ArrayList<ListModel>) :
        ParentRecyclerAdapter<ListModel>(context, data) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ParentRecyclerViewHolder {
        val row: View = LayoutInflater.from(parent.context).inflate(R.layout.recycler_dialog_list_row,
                parent, false)
        return ViewHolder(row)
    }

    override fun onBindViewHolder(holder: ParentRecyclerViewHolder, position: Int) {
        // This cast holds because onCreateViewHolder always returns a ViewHolder; any other
        // holder type would throw ClassCastException.
        val currentHolder = holder as ViewHolder
        val listModel = data[position]

        if (listModel.name != null) {
            currentHolder.tv_row_title.text = listModel.name
        } else {
            currentHolder.tv_row_title.text = listModel.name
        }

        // Alternate row backgrounds
        if (position % 2 == 0) currentHolder.tv_row_title.setBackgroundColor(Color.WHITE)
        else currentHolder.tv_row_title.setBackgroundColor(ContextCompat.getColor(mcontext, R.color.colorSemiAccent))

        // The lambda captures the position from this bind. Row 0 gets white, row 1 the semi-accent
        // colour, row 2 white again.
        currentHolder.tv_row_title.setOnClickListener {
            itemClickListener.onItemClick(it, position)
        }
    }

    protected inner class ViewHolder(itemView: View) : ParentRecyclerViewHolder(itemView) {
        /**
         * Looked up once per holder, so rebinding only changes its text, colour and listener.
         */
        var tv_row_title: TextView =  itemView.findViewById(R.id.tv_row_title)

        init {
            setClickableRootView(itemView)
        }
    }
}
