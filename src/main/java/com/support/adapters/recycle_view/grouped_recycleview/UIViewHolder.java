/*
 * Row holder that is its own row's click listener and forwards each click, with the row's layout
 * position, to an optional listener; without one, clicks do nothing.
 */
package com.support.adapters.recycle_view.grouped_recycleview;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class UIViewHolder<T> extends RecyclerView.ViewHolder implements View.OnClickListener{

    private OnItemClickListener mOnItemClickListener        = null;
    public UIViewHolder(View itemView) {
        super(itemView);
        itemView.setOnClickListener(this);
    }
    public void setOnItemClickListener(OnItemClickListener onItemClickListener)
    {
        mOnItemClickListener = onItemClickListener;
    }
    /**
     * Unchecked cast of the row view to T; a wrong T fails with ClassCastException where the
     * result is used.
     */
    @SuppressWarnings("unchecked")
    public T getStoreView()
    {
        return (T)itemView;
    }

    @Override
    public void onClick( View view )
    {
        if (mOnItemClickListener != null)
        {
            mOnItemClickListener.onItemClick(view, getLayoutPosition());
        }
    }
}
