/*
 * Callback receiving a view, its position and a string tag.
 */
package com.support.adapters.recycle_view;

import android.view.View;

public interface IRecycleListener {
    void getItem(View view, int position,String tag);
}
