// Stands in for ViewBinderHelper of the swipe-reveal-layout library (com.chauthai.swipereveallayout),
// which cannot be had. Own code with only the members the app calls.
package com.support.ui.widgets.swipereveallayout;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps the open/closed state of recycled SwipeRevealLayout rows by item id, and keeps at most one
 * row open: opening a row closes the one open before.
 */
public class ViewBinderHelper {

    private final Map<String, Boolean> mOpenStates = new HashMap<>();
    private final Map<SwipeRevealLayout, String> mLayoutIds = new HashMap<>();

    public void bind(final SwipeRevealLayout layout, final String id) {
        // The row (possibly recycled) now shows this id and takes the state kept for it.
        mLayoutIds.put(layout, id);
        layout.setOnStateChangeListener(null);
        Boolean open = mOpenStates.get(id);
        if (open != null && open) {
            layout.open(false);
        } else {
            layout.close(false);
        }
        layout.setOnStateChangeListener(new SwipeRevealLayout.OnStateChangeListener() {
            @Override
            public void onStateChanged(SwipeRevealLayout changed, boolean isOpen) {
                String changedId = mLayoutIds.get(changed);
                mOpenStates.put(changedId, isOpen);
                if (isOpen) {
                    closeOthers(changed, changedId);
                }
            }
        });
    }

    private void closeOthers(SwipeRevealLayout openLayout, String openId) {
        for (Map.Entry<String, Boolean> entry : mOpenStates.entrySet()) {
            if (!entry.getKey().equals(openId)) {
                entry.setValue(false);
            }
        }
        for (SwipeRevealLayout layout : mLayoutIds.keySet()) {
            if (layout != openLayout && !layout.isClosed()) {
                layout.close(true);
            }
        }
    }
}
