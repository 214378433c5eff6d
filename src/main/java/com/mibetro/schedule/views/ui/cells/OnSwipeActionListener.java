/*
 * Callback for swipe rows: a tap on the main content reports a T item, and a tap on a revealed
 * button reports an N item.
 */
package com.mibetro.schedule.views.ui.cells;

import android.view.View;

public interface OnSwipeActionListener<T, N> {
    void onMainViewClick(View v, T p);

    void onAdditionalViewClick(View v, N p);
}
