/*
 * Binds client records to list rows. Each row shows the client's photo, or the first letter of the
 * first name when there is no photo, followed by the full name and one contact value. Tapping a
 * row opens that client's profile. Rows are inflated from the layout id passed in, and items are
 * read from the data list held by the parent adapter class.
 */
package com.asha.provider.ui.clients

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.asha.provider.R
import com.asha.provider.network.RetroWeb
import com.asha.provider.base.ParentRecyclerAdapter
import com.asha.provider.base.ParentRecyclerViewHolder
import com.asha.provider.models.clients.ClientModel
import com.asha.provider.ui.clients.clientProfile.ClientProfileActivity
import com.squareup.picasso.Picasso

class ClientsAdapter(
    val context: Context,
    data: ArrayList<ClientModel>,
    layoutId: Int
) :
    ParentRecyclerAdapter<ClientModel>(context, data, layoutId) {


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ParentRecyclerViewHolder {
        val itemView = LayoutInflater.from(context).inflate(layoutId, parent, false)
        return ViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: ParentRecyclerViewHolder, position: Int) {
        holder as ViewHolder

        val model = data[position]
        // A null or empty image switches the row to the initial badge, and first_name must then be
        // non-empty because its first character is read.
        if (model.image.isNullOrEmpty()) {
            holder.itemView.findViewById<AppCompatImageView>(R.id.ivClientsItemImage).visibility = View.GONE
            holder.itemView.findViewById<RelativeLayout>(R.id.relClientsItemImage).visibility = View.VISIBLE
            holder.itemView.findViewById<AppCompatTextView>(R.id.tvClientsItemImage).text = model.first_name!![0].toString()
        } else {
            holder.itemView.findViewById<AppCompatImageView>(R.id.ivClientsItemImage).visibility = View.VISIBLE
            // INVISIBLE rather than GONE keeps the badge's space in the row layout while the photo
            // is shown.
            holder.itemView.findViewById<RelativeLayout>(R.id.relClientsItemImage).visibility = View.INVISIBLE

            // Relative image paths are prefixed with the storage base URL
            val imageUrl: String = if (model.image!!.startsWith(RetroWeb.storageUrl))
                // A value already starting with storageUrl is used unchanged, while a relative
                // value such as "a.png" becomes storageUrl followed by "a.png".
                model.image.toString()
            else
                RetroWeb.storageUrl + model.image

            // The placeholder drawable is shown until Picasso finishes loading the image into this
            // row's view.
            Picasso.with(context)
                .load(imageUrl)
                .placeholder(R.drawable.ef_image_placeholder)
                .into(holder.itemView.findViewById<AppCompatImageView>(R.id.ivClientsItemImage))
        }
        holder.itemView.findViewById<AppCompatTextView>(R.id.tvClientsItemName).text =
            String.format("%s %s", model.first_name, model.last_name)

        // The contact line falls back in order: first_mobile if non-empty, then second_mobile if
        // non-empty, otherwise email, whatever its value.
        holder.itemView.findViewById<AppCompatTextView>(R.id.tvClientsItemContact).text =
            if (!model.first_mobile.isNullOrEmpty())
                model.first_mobile
            else {
                if (!model.second_mobile.isNullOrEmpty())
                    model.second_mobile
                else
                    model.email
            }

        // The listener captures this row's model, so a tap opens the profile of the client bound
        // at this position. The context must be an AppCompatActivity for the cast to succeed, and
        // the model's id must be non-null.
        holder.itemView.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                ClientProfileActivity.startActivity(
                    context as AppCompatActivity, model.id!!
                )
            }

        })
    }

    class ViewHolder(itemView: View) : ParentRecyclerViewHolder(itemView) {
        init {
            setClickableRootView(itemView)
        }
    }
}
