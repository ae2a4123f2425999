/*
 * Fills one row per `CategoryService` in the category list. Each row shows the service image
 * (loaded with Glide), its name, its price with the currency string, and its duration with a unit.
 * Rows are inflated from the layout id given to the constructor. Each row's edit link opens
 * `AddCategoryServicesActivity` in "edit" mode with that row's model and the category name.
 */
package com.asha.provider.ui.categoryServices

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import com.asha.provider.R
import com.asha.provider.base.ParentRecyclerAdapter
import com.asha.provider.base.ParentRecyclerViewHolder
import com.asha.provider.models.services.CategoryService
import com.asha.provider.ui.addCategoryServices.AddCategoryServicesActivity
import com.bumptech.glide.Glide
import kotlinx.android.synthetic.main.recycler_item_service.view.*

class CategoryServicesAdapter(context: Context, data: ArrayList<CategoryService>,val categoryName: String, layoutId: Int
) : ParentRecyclerAdapter<CategoryService>(context, data, layoutId) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ParentRecyclerViewHolder {
        return ViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(layoutId, parent, false)
        )
    }

    override fun onBindViewHolder(holder: ParentRecyclerViewHolder, position: Int) {
        // The cast holds because `onCreateViewHolder` only ever creates this adapter's own
        // `ViewHolder`.
        val holder = holder as ViewHolder
        val model = data[position]


        Glide.with(getMcontext()).load(model.image)
            .into(holder.itemView.imvServiceImage)

        holder.itemView.tvServiceName.text = model.name
        holder.itemView.tvServicePrice.text = "(" + model.price + " " + getMcontext()!!.resources.getString(R.string.sar) + " )"

        // `model.time` must be an integer string, or `parseInt` throws `NumberFormatException`.
        // For example, "10" shows as "10" plus the minute string, while "2" shows as "2" plus the
        // hour string.
        if (Integer.parseInt(model.time) >= 5) {
            holder.itemView.tvServiceTime.text = model.time + " " + getMcontext()!!.resources.getString(R.string.minute)
        } else {
            holder.itemView.tvServiceTime.text = model.time + " " + getMcontext()!!.resources.getString(R.string.hour)
        }
        holder.itemView.tvEditService.setOnClickListener {
            // The cast requires the adapter's context to be an `AppCompatActivity`.
            // `CategoryServicesActivity` passes its own context.
            AddCategoryServicesActivity.startActivity(getMcontext() as AppCompatActivity,"edit",model,categoryName)


        }

    }

    protected inner class ViewHolder(itemView: View) : ParentRecyclerViewHolder(itemView) {

        init {
            // The whole row view is registered as clickable through the parent holder.
            setClickableRootView(itemView)

        }

    }

}
