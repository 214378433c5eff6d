/*
 * Callback for a tapped row's view and its adapter position.
 */
package com.support.adapters.recycle_view.grouped_recycleview;

import android.view.View;

public interface OnItemClickListener {
    public void onItemClick(View view , int postion);
}
