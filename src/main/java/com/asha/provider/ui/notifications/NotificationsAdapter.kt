/*
 * Binds each NotificationModel to a row inflated from the layout id given to the constructor: a
 * circular image loaded by Picasso, plus title, message and creation time text. The list and
 * layout id are passed up to ParentRecyclerAdapter, and this class reads them back through its
 * data and layoutId members.
 */
package com.asha.provider.ui.notifications

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import com.asha.provider.R
import com.asha.provider.base.ParentRecyclerAdapter
import com.asha.provider.base.ParentRecyclerViewHolder
import com.asha.provider.models.notifications.NotificationModel
import com.squareup.picasso.Picasso
import de.hdodenhof.circleimageview.CircleImageView
import java.util.ArrayList

class NotificationsAdapter(val context: Context, data: ArrayList<NotificationModel>, layoutId: Int) : ParentRecyclerAdapter<NotificationModel>(context, data, layoutId) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // attachToRoot is false because the RecyclerView attaches the row itself.
        val itemView = LayoutInflater.from(context).inflate(layoutId, parent, false)
        return ViewHolder(itemView)
    }

    class ViewHolder(itemView: View) : ParentRecyclerViewHolder(itemView) {
        init {
            setClickableRootView(itemView)
        }
    }

    override fun onBindViewHolder(holder: ParentRecyclerViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder only ever creates this ViewHolder type.
        val viewHolder = holder as ViewHolder
        val model = data[position]

        // The placeholder drawable shows while image_link is loading.
        Picasso.with(context)
                .load(model.image_link)
                .placeholder(R.drawable.ef_image_placeholder)
                .into(viewHolder.itemView.findViewById<CircleImageView>(R.id.ivNotificationsItemImage))

        viewHolder.itemView.findViewById<AppCompatTextView>(R.id.tvNotificationsItemHeader).text = model.title
        viewHolder.itemView.findViewById<AppCompatTextView>(R.id.tvNotificationsItemDescription).text = model.message
        // created_at is shown exactly as received, with no date formatting.
        viewHolder.itemView.findViewById<AppCompatTextView>(R.id.tvNotificationsItemTime).text = model.created_at
    }

}
