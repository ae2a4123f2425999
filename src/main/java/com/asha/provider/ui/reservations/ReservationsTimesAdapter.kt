/*
 * Lists a day's reservations with one row per reservation showing its time. Each row holds a
 * horizontal nested list of that reservation's services, built by ReservationsServicesAdapter.
 */
package com.asha.provider.ui.reservations

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.asha.provider.R
import com.asha.provider.base.ParentRecyclerAdapter
import com.asha.provider.base.ParentRecyclerViewHolder
import com.asha.provider.models.reservations.ReservationModel
import java.util.ArrayList

class ReservationsTimesAdapter(val context: Context, data: ArrayList<ReservationModel>, layoutId: Int) :
    ParentRecyclerAdapter<ReservationModel>(context, data, layoutId) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(LayoutInflater.from(context).inflate(layoutId, parent, false))

    override fun onBindViewHolder(holder: ParentRecyclerViewHolder, position: Int) {
        val viewHolder = holder as ViewHolder
        val model = data[position]

        viewHolder.itemView.findViewById<AppCompatTextView>(R.id.tvReservationsItemTime).text = model.time
        // A new services adapter and layout manager are set on every bind, so a recycled row never
        // keeps the previous reservation's services.
        viewHolder.itemView.findViewById<RecyclerView>(R.id.rvReservationsItemReserves).run {
            // Client, client name, services and id must all be present; if any of them is null,
            // the !! throws NullPointerException while binding.
            adapter = ReservationsServicesAdapter(
                this@ReservationsTimesAdapter.context,
                model.client!!.name!!,
                model.services!!,
                R.layout.recycler_item_reservations_reserves,
                model.id!!
            )
            // HORIZONTAL with reverseLayout false lays the services out in a single row in list
            // order.
            layoutManager = LinearLayoutManager(this@ReservationsTimesAdapter.context, LinearLayoutManager.HORIZONTAL, false)
        }
    }

    class ViewHolder(itemView: View) : ParentRecyclerViewHolder(itemView) {
        init {
            setClickableRootView(itemView)
        }
    }
}
