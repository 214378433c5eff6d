/*
 * Runs the profile settings screen as a wizard step. The parent builds the view, the wizard flag
 * from the arguments decides whether the profile description is shown, and closing pops the
 * fragment with an animation.
 */
package com.mibetro.windows.activity_wizard;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mibetro.schedule.R;
import com.mibetro.windows.activity_secondary.settings.FProfile;

public class FProfileWizard extends FProfile {

	//
	// private
	//
	private boolean isWizard = false;

	//
	// implementation
	//
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);

		// wizard
		Bundle args = getArguments();
		// A missing or empty argument bundle leaves the flag false, so the description is hidden.
		if(args != null && !args.isEmpty()) {
			isWizard = args.getBoolean("ARG_IS_WIZARD", false);
		}

		// description is shown only in wizard mode
		TextView mTxtDescription = (TextView) view.findViewById(R.id.txtProfileDescription);
		mTxtDescription.setVisibility(!isWizard ? View.GONE : View.VISIBLE);

		// return
		return view;
	}
	//
	// override
	//
	@Override
	public void close() {
		popFragment(POP_FRAGMENT_ANIM);
	}

}
