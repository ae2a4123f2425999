/*
 * Shows categories as rows with a Glide-loaded image and a name, and routes clicks to the listener
 * passed in: a tap on the row reports the category, and a tap on the edit icon reports the icon
 * view, the category and its position. delete removes an entry by index and redraws the whole
 * list.
 */
package com.asha.provider.ui.main.home.categories

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.asha.provider.R
import com.asha.provider.base.ParentRecyclerAdapter
import com.asha.provider.base.ParentRecyclerViewHolder
import com.asha.provider.models.categories.Category
import com.bumptech.glide.Glide
import de.hdodenhof.circleimageview.CircleImageView
import java.util.ArrayList

class CategoriesAdapter(context: Context, data: ArrayList<Category>, layoutId: Int,val listner: OnCategoriesClickListener) :
    ParentRecyclerAdapter<Category>(context, data, layoutId) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ParentRecyclerViewHolder {
        val v = LayoutInflater.from(parent.context).inflate(layoutId, parent, false)
        return ViewHolder(v)
    }


    override fun onBindViewHolder(holder: ParentRecyclerViewHolder, position: Int) {

        val viewHolder = holder as ViewHolder
        val model = data[position]

        Glide.with(mcontext).load(model.image).into(viewHolder.itemView.findViewById<CircleImageView>(R.id.imvCategoryImage))
        viewHolder.itemView.findViewById<TextView>(R.id.tvCategoryName).text = model.name

        // Listeners are set again on every bind, replacing those left from the row's previous
        // item.
        viewHolder.itemView.setOnClickListener {
            listner.onCategoryClick(model)
        }

        viewHolder.itemView.findViewById<ImageView>(R.id.imvEditCategory).setOnClickListener {
            // it is the tapped edit icon, and position is the index at bind time, the form delete
            // takes.
            listner.onEditCategoryClick(it,model,position)
        }

    }

    protected inner class ViewHolder(itemView: View) : ParentRecyclerViewHolder(itemView){
        init {
            setClickableRootView(itemView)
        }
    }


    /**
     * removeAt throws IndexOutOfBoundsException for an index outside data.
     */
    fun  delete(position: Int){
        data.removeAt(position)
        notifyDataSetChanged()
    }

}
