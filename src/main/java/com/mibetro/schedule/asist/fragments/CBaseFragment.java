/*
 * Base fragment that adds shared helpers for app screens. Four listeners each set one enter and
 * exit animation pair on a FragmentTransaction. The class also hides the soft keyboard and shows
 * short toasts, each behind null guards, and accepts every back press.
 */
package com.mibetro.schedule.asist.fragments;

import android.content.Context;
import android.support.v4.app.FragmentTransaction;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.mibetro.schedule.R;
import com.support.fragments.CFragment;
import com.support.fragments.CRootFragment;

public class CBaseFragment extends CFragment {
    /**
     * Used when pushing a fragment: the new one slides in from the left side while the current one
     * slides out.
     */
    public static final CRootFragment.ICustomAnimationListener PUSH_FRAGMENT_ANIM = new CRootFragment.ICustomAnimationListener() {
        @Override
        public void overrideAnimation(FragmentTransaction transaction) {
            transaction.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_left);
        }
    };
    /**
     * Reverse of the push pair, using the right-side slide resources.
     */
    public static final CRootFragment.ICustomAnimationListener POP_FRAGMENT_ANIM = new CRootFragment.ICustomAnimationListener() {
        @Override
        public void overrideAnimation(FragmentTransaction transaction) {
            transaction.setCustomAnimations(R.anim.slide_out_right, R.anim.slide_in_right);
        }
    };

    public static final CRootFragment.ICustomAnimationListener PUSH_FRAGMENT_BOTTOM_ANIM = new CRootFragment.ICustomAnimationListener() {
        @Override
        public void overrideAnimation(FragmentTransaction transaction) {
            transaction.setCustomAnimations(R.anim.slide_in_top, R.anim.slide_out_top);
        }
    };

    public static final CRootFragment.ICustomAnimationListener POP_FRAGMENT_BOTTOM_ANIM = new CRootFragment.ICustomAnimationListener() {
        @Override
        public void overrideAnimation(FragmentTransaction transaction) {
            transaction.setCustomAnimations(R.anim.slide_in_bottom, R.anim.slide_out_bottom);
        }
    };

    /**
     * Returns without action while the fragment has no view or the view has no window token,
     * because the input method manager needs that token.
     */
    public void hideSoftKeyboard() {
        if (this.getView() == null || this.getView().getWindowToken() == null) return;
        InputMethodManager inputManager = (InputMethodManager)this.getActivity().
                getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.hideSoftInputFromWindow(this.getView().getWindowToken(), 0);
    }

    protected void showToast(String msg) {
        Context context = this.getContext();
        // Skips null or empty messages, and skips the toast when getContext returns null.
        if (msg != null && !msg.isEmpty() && context != null) {
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Returns true for every back press; subclasses can override this to change the result.
     */
    @Override
    public boolean onBackPressed() {
        return true;
    }
}
