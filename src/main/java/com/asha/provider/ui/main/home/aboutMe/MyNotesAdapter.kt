/*
 * Lists notes in a RecyclerView: each row is inflated from the layout id given to the constructor,
 * and binding writes the note's text into that row's tvNoteText view.
 */
package com.asha.provider.ui.main.home.aboutMe

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.asha.provider.R
import com.asha.provider.base.ParentRecyclerAdapter
import com.asha.provider.base.ParentRecyclerViewHolder
import com.asha.provider.models.aboutMe.Note
import java.util.ArrayList

class MyNotesAdapter(context: Context, data: ArrayList<Note>, layoutId: Int) :
    ParentRecyclerAdapter<Note>(context, data, layoutId) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ParentRecyclerViewHolder {
        val v = LayoutInflater.from(parent.context).inflate(layoutId, parent, false)
        return ViewHolder(v)
    }


    override fun onBindViewHolder(holder: ParentRecyclerViewHolder, position: Int) {

        // The cast holds because onCreateViewHolder only creates this ViewHolder type.
        val viewHolder = holder as ViewHolder
        val note = data[position]

        // The view is looked up on every bind rather than cached in the holder.
        viewHolder.itemView.findViewById<TextView>(R.id.tvNoteText).text = note.text


    }

    protected inner class ViewHolder(itemView: View) : ParentRecyclerViewHolder(itemView){
        init {
            // Hands the row view to the base holder's setClickableRootView.
            setClickableRootView(itemView)
        }
    }

}
