/*
 * Binds one reservation's services into rows that each show the shared client name and one service
 * name. Tapping any row opens the details screen for the whole reservation and closes the current
 * one.
 */
package com.asha.provider.ui.reservations

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatTextView
import com.asha.provider.R
import com.asha.provider.base.ParentRecyclerAdapter
import com.asha.provider.base.ParentRecyclerViewHolder
import com.asha.provider.models.reservations.ServiceModel
import com.asha.provider.ui.reservations.reservationDetails.ReservationDetailsActivity
import java.util.ArrayList

/**
 * clientName and reservationId are fixed per adapter, so every row of one list shows the same
 * client and opens the same reservation.
 */
class ReservationsServicesAdapter(
    val context: Context,
    private val clientName: String,
    data: ArrayList<ServiceModel>,
    layoutId: Int,
    private val reservationId: Int
) :
    ParentRecyclerAdapter<ServiceModel>(context, data, layoutId) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(LayoutInflater.from(context).inflate(layoutId, parent, false))

    override fun onBindViewHolder(holder: ParentRecyclerViewHolder, position: Int) {
        val viewHolder = holder as ViewHolder
        val model = data[position]

        viewHolder.itemView.findViewById<AppCompatTextView>(R.id.tvReservationsItemClientName).text = clientName
        viewHolder.itemView.findViewById<AppCompatTextView>(R.id.tvReservationsItemServiceName).text = model.service_name

        viewHolder.itemView.setOnClickListener {
            // The cast requires context to be an AppCompatActivity, and any other Context throws
            // ClassCastException on tap. finish() ends that activity once the details screen has
            // been started.
            ReservationDetailsActivity.startActivity(context as AppCompatActivity, reservationId)
            context.finish()
        }
    }

    class ViewHolder(itemView: View) : ParentRecyclerViewHolder(itemView) {
        init {
            setClickableRootView(itemView)
        }
    }
}
