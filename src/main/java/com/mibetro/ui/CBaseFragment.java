/*
 * Fragment base that supplies four shared slide transitions for CRootFragment push and pop calls,
 * plus a helper that dismisses the soft keyboard from the fragment's view.
 */
package com.mibetro.ui;

import android.content.Context;
import android.support.v4.app.FragmentTransaction;
import android.view.inputmethod.InputMethodManager;

import com.model.fragments.CFragment;
import com.model.fragments.CRootFragment;
import com.mibetro.schedule.R;

public class CBaseFragment extends CFragment
{
	//
	// ANIMATION
	public static final CRootFragment.ICustomAnimationListener PUSH_FRAGMENT_ANIM = new CRootFragment.ICustomAnimationListener()
	{
		@Override
		public void overrideAnimation(FragmentTransaction ft)
		{
			// setCustomAnimations takes the entering fragment's animation first and the leaving
			// fragment's second; this two-argument form sets no separate pop animations.
			ft.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_left);
		
		}
	
	};
	
	public static final CRootFragment.ICustomAnimationListener POP_FRAGMENT_ANIM = new CRootFragment.ICustomAnimationListener()
	{
		@Override
		public void overrideAnimation(FragmentTransaction ft)
		{
			ft.setCustomAnimations(R.anim.slide_out_right, R.anim.slide_in_right);
		}
	};
	
	public static final CRootFragment.ICustomAnimationListener PUSH_FRAGMENT_BOTTOM_ANIM = new CRootFragment.ICustomAnimationListener()
	{
		@Override
		public void overrideAnimation(FragmentTransaction ft)
		{
			// Same enter-then-exit order as the horizontal pair; only the animation resources
			// differ.
			ft.setCustomAnimations(R.anim.slide_in_top, R.anim.slide_out_top);
		}
	
	};
	
	public static final CRootFragment.ICustomAnimationListener POP_FRAGMENT_BOTTOM_ANIM = new CRootFragment.ICustomAnimationListener()
	{
		@Override
		public void overrideAnimation(FragmentTransaction ft)
		{
			ft.setCustomAnimations(R.anim.slide_in_bottom, R.anim.slide_out_bottom);
		}
	};
    
    public void hideSoftKeyboard()
	{
    	// With no view, or before the view is attached to a window, there is no token to close the
    	// keyboard against, so the call does nothing.
    	if (getView() == null || getView().getWindowToken() == null)
    		return;
    	
    	InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
	}
    
    
}
