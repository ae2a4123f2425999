package com.asha.provider.base

import android.view.View
import androidx.recyclerview.widget.RecyclerView

open class ParentRecyclerViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    /**
     * Clicks on view reach the adapter's itemClickListener with this row's position.
     */
    fun setClickableRootView(view: View) {
        view.setOnClickListener {
            val adapter = bindingAdapter as? ParentRecyclerAdapter<*>
            adapter?.itemClickListener?.onItemClick(it, bindingAdapterPosition)
        }
    }
}
