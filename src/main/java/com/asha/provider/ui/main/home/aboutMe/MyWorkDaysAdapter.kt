/*
 * Lists work days in a RecyclerView using the layout id given to the constructor; binding fills
 * one text view with the day name and another with a time range built from string resources.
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
import com.asha.provider.models.aboutMe.Workday
import java.util.ArrayList

class MyWorkDaysAdapter(context: Context, data: ArrayList<Workday>, layoutId: Int) :
    ParentRecyclerAdapter<Workday>(context, data, layoutId) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ParentRecyclerViewHolder {
        val v = LayoutInflater.from(parent.context).inflate(layoutId, parent, false)
        return ViewHolder(v)
    }


    override fun onBindViewHolder(holder: ParentRecyclerViewHolder, position: Int) {

        // The cast holds because onCreateViewHolder only returns this ViewHolder type.
        val viewHolder = holder as ViewHolder
        val workday = data[position]

        // A day_name of Sun shows as "Sun : ".
        viewHolder.itemView.findViewById<TextView>(R.id.tvDay).text =  workday.day_name + " : "
        // Joins from1, time_from, to1 and time_to with single spaces; with time_from 09:00 and
        // time_to 17:00 the text is the from1 string, 09:00, the to1 string, then 17:00.
        viewHolder.itemView.findViewById<TextView>(R.id.tvTime).text =
                mcontext.resources.getString(R.string.from1) + " "+ workday.time_from + " "+
               mcontext.resources.getString(R.string.to1) + " "+  workday.time_to


    }

    protected inner class ViewHolder(itemView: View) : ParentRecyclerViewHolder(itemView){
        init {
            setClickableRootView(itemView)
        }
    }

}
