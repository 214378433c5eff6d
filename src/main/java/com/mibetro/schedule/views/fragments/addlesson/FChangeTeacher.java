/*
 * Fragment for the change-teacher layout whose only behaviour is leaving: tapping the logo or back
 * arrow in its navigation bar calls popFragment with POP_FRAGMENT_ANIM.
 */
package com.mibetro.schedule.views.fragments.addlesson;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mibetro.schedule.R;
import com.mibetro.schedule.asist.fragments.CBaseFragment;
import com.mibetro.schedule.views.ui.UINavigation;

public class FChangeTeacher extends CBaseFragment {

	private UINavigation mNavigation;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		final View v = inflater.inflate(R.layout.fchange_teacher, container, false);

		mNavigation = (UINavigation) v.findViewById(R.id.navigationBar);

		// setup must run after mNavigation is found in the inflated view, because it registers the
		// listener on that bar.
		setup(v);
		return v;
	}

	protected void setup(View rootView) {
		mNavigation.setNavigationListener(new UINavigation.INavigationListener() {
			@Override
			public void onItemClick(UINavigation navigation, View v) {
				if (v.getId() == R.id.imgLogo
						|| v.getId() == R.id.imgBackArrow) {
					popFragment(POP_FRAGMENT_ANIM);
				}
			}
		});
	}

}
