/*
 * Binds each ProductModel in the list to one product row: image, name, description and a price
 * followed by the currency string. Rows are inflated from the layout id passed in, and each holder
 * calls setClickableRootView on its row's root view.
 */
package com.asha.provider.ui.products

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.asha.provider.R
import com.asha.provider.base.ParentRecyclerAdapter
import com.asha.provider.base.ParentRecyclerViewHolder
import com.asha.provider.models.product.ProductModel
import com.squareup.picasso.Picasso

import java.util.ArrayList

import kotlinx.android.synthetic.main.recycler_item_products.view.*

class ProductsAdapter(context: Context, data:ArrayList<ProductModel>, layoutId:Int)
    : ParentRecyclerAdapter<ProductModel>(context, data, layoutId){
    val context: Context

    init {
        this.context = context
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(context).inflate(layoutId, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ParentRecyclerViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder only creates this ViewHolder type.
        holder as ViewHolder
        val data = data[position]

        // The placeholder drawable shows until Picasso loads the image from data.image.
        Picasso.with(context).load(data.image).placeholder(R.drawable.ef_image_placeholder).into(holder.itemView.ivProductsItemImage)
        holder.itemView.tvProductsItemName.text = data.name
        holder.itemView.tvProductsItemDescription.text = data.description
        // %.00f means zero decimal places, so a price of 12.4 shows as "12" followed by a space
        // and the sar string.
        holder.itemView.tvProductsItemPrice.text = String.format("%.00f %s", data.price,context.getString(R.string.sar))

    }

    class ViewHolder(itemView: View) : ParentRecyclerViewHolder(itemView) {
        init {
            setClickableRootView(itemView)
        }
    }

}
