/*
 * Base adapter holding the data list, the row layout id and the click listener. The item count is
 * the list's size, and the two-argument constructor leaves layoutId at 0.
 */
package com.asha.provider.base;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import com.asha.provider.listners.OnItemClickListener;

import java.util.ArrayList;

/**
 * A list adapter over data; rows whose holders call setClickableRootView report clicks to
 * itemClickListener.
 */
public abstract class ParentRecyclerAdapter<T> extends RecyclerView.Adapter<ParentRecyclerViewHolder> {

    protected Context mcontext;
    protected ArrayList<T> data;
    protected int layoutId;
    protected OnItemClickListener itemClickListener;

    public ParentRecyclerAdapter(Context context, ArrayList<T> data, int layoutId) {
        this.mcontext = context;
        // The list is kept by reference and must not be null, because getItemCount reads its size.
        this.data = data;
        this.layoutId = layoutId;
    }

    public ParentRecyclerAdapter(Context context, ArrayList<T> data) {
        this(context, data, 0);
    }

    public Context getMcontext() {
        return mcontext;
    }

    public int getLayoutId() {
        return layoutId;
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public int getItemCount() {
        return data.size();
    }
}
