/*
 * Full-screen layer that hosts dialogs and the first-start wizard. showDialog and hideDialog
 * animate the overlay and the given child together; hideDialog hides both only once the slide-out
 * ends, while forceHideDialog hides them at once. showWizard adds the wizard layout tagged WIZARD
 * and sets a listener. When the wizard fragment asks to be removed, the listener takes it out,
 * sets the first-start flag and calls hideWizard, which drops the tagged child and hides the
 * overlay.
 */
package com.mibetro.schedule;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;

import com.model.utils.CUIUtils;
import com.mibetro.tab.screen.wizard.FWizard;
import com.mibetro.utils.CSettings;

public class UIOverlayLayout extends RelativeLayout {

    /**
     * The single constant is the tag used to find the wizard view among the children.
     */
    public enum EOverlayItems {WIZARD;}

    public UIOverlayLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void hideDialog(final View view) {
        Animation dialogAnim = AnimationUtils.loadAnimation(getContext(), R.anim.slide_out_bottom);

        dialogAnim.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Visibility changes wait for the slide-out to end, so the view stays on screen
                // while it animates.
                setVisibility(View.GONE);
                view.setVisibility(View.GONE);
            }

        });

        view.startAnimation(dialogAnim);

        // The overlay's own exit animation runs alongside the child's slide-out.
        Animation animExit = AnimationUtils.loadAnimation(getContext(), R.anim.exit);
        this.startAnimation(animExit);
    }

    public void showDialog(final View view) {
        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.slide_in_top);

        // Both are made visible before animating, since an animation on a GONE view would not be
        // seen.
        this.setVisibility(View.VISIBLE);
        view.setVisibility(View.VISIBLE);
        view.startAnimation(animation);

        Animation animEnter = AnimationUtils.loadAnimation(getContext(), R.anim.enter);
        this.startAnimation(animEnter);
    }

    public void forceHideDialog(final View view) {
        this.setVisibility(View.GONE);
        view.setVisibility(View.GONE);
    }

    public void showWizard() {
        // Inflated without attaching so it can be tagged before addView.
        View v = CUIUtils.inflate(getContext(),R.layout.fwizard, this, false);
        v.setTag(EOverlayItems.WIZARD);
        this.addView(v);

        // Casts the context to FragmentActivity, so the overlay must live in one, and expects the
        // wizard layout to declare a fragment with id wizard.
        FWizard wizard = (FWizard) ((FragmentActivity) getContext()).getSupportFragmentManager().findFragmentById(R.id.wizard);
        wizard.setListener(new FWizard.IRemoveFragment() {
            @Override
            public void onRemove() {
                FragmentManager fm = ((FragmentActivity) getContext()).getSupportFragmentManager();
                // The fragment is removed first, then the flag is stored, then the view holding it
                // is taken off the overlay.
                fm.beginTransaction().remove(fm.findFragmentById(R.id.wizard)).commit();

                CSettings.getInstance().setFirstStart();

                hideWizard();
            }
        });
    }

    public void hideWizard() {
        for(int i=0;i<this.getChildCount();i++) {
            View v = this.getChildAt(i);
            // Identity comparison works here because the tag is an enum constant; only the first
            // tagged child is removed.
            if(v.getTag() == EOverlayItems.WIZARD) {
                this.removeView(v);
                break;
            }
        }

        this.setVisibility(View.GONE);
    }

}
