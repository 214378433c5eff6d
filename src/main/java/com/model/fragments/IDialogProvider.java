/*
 * Shows or removes a dialog view; FNavigationProvider hands these to a provider set by the host.
 */
package com.model.fragments;

import android.view.View;

public interface IDialogProvider {
    void provideDialog(View dialog);

    void excludeDialog(View dialog);

}
