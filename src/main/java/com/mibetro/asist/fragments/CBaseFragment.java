/*
 * Base fragment that offers four transaction animation presets, hides the soft keyboard and shows
 * short toasts. Its back press returns true unless a subclass overrides onBackPressed.
 */
package com.mibetro.asist.fragments;

import android.content.Context;
import android.support.v4.app.FragmentTransaction;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.mibetro.schedule.R;
import com.support.fragments.CFragment;
import com.support.fragments.CRootFragment;

/**
 * Базовый класс для фрагментов приложения
 */
public class CBaseFragment extends CFragment {

    /**
     * Each preset sets enter and exit animations on a FragmentTransaction. The PUSH and POP pair
     * use the left and right slides, and the BOTTOM pair uses the top and bottom slides.
     */
    public static final CRootFragment.ICustomAnimationListener PUSH_FRAGMENT_ANIM = new CRootFragment.ICustomAnimationListener() {
        @Override
        public void overrideAnimation(FragmentTransaction ft) {
            ft.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_left);
        }
    };

    public static final CRootFragment.ICustomAnimationListener POP_FRAGMENT_ANIM = new CRootFragment.ICustomAnimationListener() {
        @Override
        public void overrideAnimation(FragmentTransaction ft) {
            ft.setCustomAnimations(R.anim.slide_out_right, R.anim.slide_in_right);
        }
    };

    public static final CRootFragment.ICustomAnimationListener PUSH_FRAGMENT_BOTTOM_ANIM = new CRootFragment.ICustomAnimationListener() {
        @Override
        public void overrideAnimation(FragmentTransaction ft) {
            ft.setCustomAnimations(R.anim.slide_in_top, R.anim.slide_out_top);
        }
    };
    public static final CRootFragment.ICustomAnimationListener POP_FRAGMENT_BOTTOM_ANIM = new CRootFragment.ICustomAnimationListener() {
        @Override
        public void overrideAnimation(FragmentTransaction ft) {
            ft.setCustomAnimations(R.anim.slide_in_bottom, R.anim.slide_out_bottom);
        }
    };

    /**
     * Скрыть клавиатуру
     */
    public void hideSoftKeyboard() {
        // Needs an attached view that has a window token; otherwise the keyboard is left as it is.
        if (getView() != null && getView().getWindowToken() != null) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
        }
    }

    protected void showToast(String msg){
        Context c = getContext();
        // Skips null or empty messages, and does nothing when the fragment has no context, as when
        // it is not attached.
        if(msg != null && !msg.isEmpty() && c != null)
            Toast.makeText(c, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public boolean onBackPressed() {
        return true;
    }
}
