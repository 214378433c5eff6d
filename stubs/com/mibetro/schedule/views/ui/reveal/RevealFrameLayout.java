// Stands in for RevealFrameLayout of the CircularReveal library (io.codetail.widget), vendored by the app
// as com.mibetro.schedule.views.ui.reveal, which cannot be had. Own code.
package com.mibetro.schedule.views.ui.reveal;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Container of a view that is revealed circularly. The platform animator clips the revealed view
 * itself, so this is a plain FrameLayout.
 */
public class RevealFrameLayout extends FrameLayout {

    public RevealFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
