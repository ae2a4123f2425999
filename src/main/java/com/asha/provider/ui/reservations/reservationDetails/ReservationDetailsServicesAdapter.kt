package com.asha.provider.ui.reservations.reservationDetails

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.asha.provider.R
import com.asha.provider.base.ParentRecyclerAdapter
import com.asha.provider.base.ParentRecyclerViewHolder
import com.asha.provider.models.reservations.reservationDetails.Service

import java.util.ArrayList

import kotlinx.android.synthetic.main.recycler_item_reservation_details_servies.view.*

class ReservationDetailsServicesAdapter(context: Context, data: ArrayList<Service>, layoutId: Int) :
    ParentRecyclerAdapter<Service>(context, data, layoutId) {
    // Every row inflates the layoutId given to the constructor.
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ParentRecyclerViewHolder {
        return ViewHolder(
            LayoutInflater
                .from(parent.context).inflate(layoutId, parent, false)
        )
    }

    override fun onBindViewHolder(holder: ParentRecyclerViewHolder, position: Int) {
        val viewHolder = holder as ViewHolder
        val service: Service = data[position]
        viewHolder.itemView.tvServiceName.text = service.service_name
        // service_time is a string and is parsed only for this comparison. From 5 up it gets the
        // minute label, as in the category's service list, and below 5 the hour label: "30" shows
        // minutes, "2" shows hours. A non-numeric value throws NumberFormatException.
        if (service.service_time.toDouble() >= 5){
            viewHolder.itemView.tvServiceTime.text = service.service_time +mcontext.resources.getString(R.string.minute)
        }else{
            viewHolder.itemView.tvServiceTime.text = service.service_time +mcontext.resources.getString(R.string.hour)
        }
        // Price is shown followed by a space and the sar label.
        viewHolder.itemView.tvServicePrice.text = service.price.toString() +" "+mcontext.resources.getString(R.string.sar)
    }

    protected class ViewHolder(itemView: View) : ParentRecyclerViewHolder(itemView) {
        init {
            // This runs once per holder at creation, not on each bind.
            setClickableRootView(itemView)
        }
    }

}
