/*
 * Adapts the bells settings screen for the setup wizard. After the parent builds the view, it
 * reads the wizard flag from the arguments and shows or hides two header views to match, and
 * closing pops the fragment with an animation.
 */
package com.mibetro.windows.activity_wizard;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mibetro.schedule.R;
import com.mibetro.windows.activity_secondary.settings.FBells;

public class FBellsWizard extends FBells {
	//
	// private
	//
	private boolean isWizard = false;
	private LinearLayout linearLayout;
	private TextView mTxtBellsTitle;

	//
	// implementation
	//
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// view
		View view = super.onCreateView(inflater, container, savedInstanceState);

		// wizard
		Bundle args = getArguments();
		// Arguments are optional: with none, or with an empty bundle, the screen stays out of
		// wizard mode.
		if(args != null && !args.isEmpty()) {
			isWizard = args.getBoolean("ARG_IS_WIZARD", false);
		}

		// header top
		linearLayout = (LinearLayout) view.findViewById(R.id.descriptionLayout);
		mTxtBellsTitle = (TextView) view.findViewById(R.id.txtBellsTitle);

		// wizard
		setUp();

		// return
		return view;
	}

	private void setUp() {
		// description in wizard mode, title otherwise
		linearLayout.setVisibility(isWizard ? View.VISIBLE : View.GONE);
		// Both views follow the same flag in the same direction, so each is visible only in wizard
		// mode and gone otherwise.
		mTxtBellsTitle.setVisibility(!isWizard ? View.GONE : View.VISIBLE);
	}

	@Override
	public void close() {
		popFragment(POP_FRAGMENT_ANIM);
	}

}
