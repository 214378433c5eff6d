/*
 * Lets fragments hand dialog views up to whatever displays them.
 */
package com.support.fragments;

import android.view.View;

public interface IDialogProvider {
    void provideDialog(View dialogRoot);
    void excludeDialog(View dialogRoot);
}
