/*
 * Binds each service to a row with a name and a checkbox, and tracks which services are checked.
 * The data list is what gets displayed, while serviceList holds the checked models that
 * ServicesActivity reads on confirm.
 */
package com.asha.provider.ui.reservations.newReservation.services

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import com.asha.provider.base.ParentRecyclerAdapter
import com.asha.provider.base.ParentRecyclerViewHolder
import com.asha.provider.models.reservations.ServiceModel
import kotlinx.android.synthetic.main.recycler_item_servies.view.*

class ServicesAdapter(context: Context, data: ArrayList<ServiceModel>, layoutId: Int) : ParentRecyclerAdapter<ServiceModel>(context, data, layoutId) {

    // Starts empty. Membership tests rely on ServiceModel equality through contains and remove.
    var serviceList:ArrayList<ServiceModel>? = ArrayList()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ParentRecyclerViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(layoutId, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ParentRecyclerViewHolder, position: Int) {
        val viewHolder = holder as ViewHolder
        val servicesModel: ServiceModel = data[position]

        /** set data **/
        viewHolder.itemView.tvServiceName.text = servicesModel.name
        // The listener is cleared before isChecked is set. Otherwise, restoring a recycled row's
        // state would fire the previous row's listener and add or remove the wrong model.
        viewHolder.itemView.cbServices.setOnCheckedChangeListener(null)
        viewHolder.itemView.cbServices.isChecked = serviceList!!.contains(servicesModel)

        viewHolder.itemView.cbServices.setOnCheckedChangeListener(object:CompoundButton.OnCheckedChangeListener{
            override fun onCheckedChanged(button: CompoundButton?, isChecked: Boolean) {
               // Checking adds the model and unchecking removes it. All rows are then rebound so
               // their boxes match the selection.
               if (isChecked){
                   serviceList!!.add(servicesModel)
                   notifyDataSetChanged()
               }
                else{
                   serviceList!!.remove(servicesModel)
                   notifyDataSetChanged()
               }
            }
        })

    }

    protected class ViewHolder : ParentRecyclerViewHolder {
        constructor(itemView: View) : super(itemView) {
            setClickableRootView(itemView)
        }
    }
}
