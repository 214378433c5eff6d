package com.support.adapters.recycle_view;

import android.view.View;

/**
 * The grouped_recycleview holder with its click listener type nested, as this package's adapters
 * use it.
 */
public class UIViewHolder<T> extends com.support.adapters.recycle_view.grouped_recycleview.UIViewHolder<T> {

    public interface OnItemClickListener extends com.support.adapters.recycle_view.grouped_recycleview.OnItemClickListener {
    }

    public UIViewHolder(View itemView) {
        super(itemView);
    }
}
