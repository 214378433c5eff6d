/*
 * A pair of callbacks that separates clicks on a cell's main area from clicks on its extra
 * buttons.
 */
package com.mibetro.ui.cells;

import android.view.View;

public interface OnSwipeActionListener<T, N> {
    void onMainViewClick(View view, T object);

    void onAdditionalViewClick(View view, N object);
}
