/*
 * Binds a list of MyWork items into tiles, with the tile at position 0 acting as an add button and
 * every later tile showing its image and a delete button. Taps are passed to the
 * OnMyWorkClickListener given to the constructor, and delete() removes an item and redraws the
 * whole list.
 */
package com.asha.provider.ui.main.home.myWork

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.asha.provider.R
import com.asha.provider.base.ParentRecyclerAdapter
import com.asha.provider.base.ParentRecyclerViewHolder
import com.asha.provider.models.myWork.MyWork
import com.bumptech.glide.Glide

class MyWorkAdapter(
    context: Context,
    data: java.util.ArrayList<MyWork>,
    layoutId: Int,
    val listner: OnMyWorkClickListener
) :
    ParentRecyclerAdapter<MyWork>(context, data, layoutId) {
    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): ParentRecyclerViewHolder {
        val v: View = LayoutInflater.from(parent.context)
            .inflate(layoutId, parent, false)

        return ViewHolder(v)
    }

    override fun onBindViewHolder(holder: ParentRecyclerViewHolder, position: Int) {
        val viewHolder = holder as ViewHolder
        // The model is read even at position 0, so the data list has to hold an entry in slot 0
        // for the add tile.
        val model = data[position]

        // the first item is the "add work" tile
        if (position == 0) {
            viewHolder.itemView.findViewById<ImageView>(R.id.imvAddWork).visibility =
                View.VISIBLE
            viewHolder.itemView.findViewById<ImageView>(R.id.imvDeleteWork).visibility =
                View.GONE

        } else {
            viewHolder.itemView.findViewById<ImageView>(R.id.imvAddWork).visibility =
                View.GONE
            viewHolder.itemView.findViewById<ImageView>(R.id.imvDeleteWork).visibility =
                View.VISIBLE

            // Only real work tiles load an image, so the add tile keeps whatever image its layout
            // gives it.
            Glide
                .with(mcontext)
                .load(model.image_link)
                .into(viewHolder.itemView.findViewById<ImageView>(R.id.imvCenterWork))

        }

        // Both listeners are set on every tile, but only the visible button of each pair can be
        // tapped.
        viewHolder.itemView.findViewById<ImageView>(R.id.imvAddWork).setOnClickListener {
            listner.onAddWorkClick()
        }

        viewHolder.itemView.findViewById<ImageView>(R.id.imvDeleteWork).setOnClickListener {
            // The position is the one from this bind. delete() redraws every row, so later tiles
            // get new positions: deleting slot 1 in [add, A, B] moves B to slot 1.
            listner.onDeleteWorkClick(model.id, position)
        }
    }


    protected inner class ViewHolder(itemView: View) :
        ParentRecyclerViewHolder(itemView) {
        init {
            setClickableRootView(itemView)
        }

    }

    /**
     * Removes from the same list the adapter binds, so the caller passes the position it got from
     * onDeleteWorkClick.
     */
    fun delete(position: Int) {
        data.removeAt(position)
        notifyDataSetChanged()
    }

}
