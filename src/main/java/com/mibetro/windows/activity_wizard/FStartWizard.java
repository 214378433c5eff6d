/*
 * Shows the wizard's start page. Tapping a step label pushes the matching wizard screen, with the
 * wizard flag in its arguments for the screens that read it, and marks that step with a check
 * image. The start-work label closes the wizard activity instead. The check images are looked up
 * in onCreateView and changed in onClick, so clicks rely on the view having been created first.
 */
package com.mibetro.windows.activity_wizard;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.mibetro.asist.fragments.CBaseFragment;
import com.mibetro.schedule.ActivityWizard;
import com.mibetro.schedule.R;

public class FStartWizard extends CBaseFragment implements View.OnClickListener {

	//
	// private
	//
	private ImageView imgBells;
	private ImageView imgYear;
	private ImageView imgProfile;
	private ImageView imgSchedule;

	//
	// implementation
	//
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			// view
			View view =  inflater.inflate(R.layout.wizard, container, false);

			// buttons
			view.findViewById(R.id.txtFillInBells).setOnClickListener(this);
			view.findViewById(R.id.txtCreateQuarters).setOnClickListener(this);
			view.findViewById(R.id.txtFillInProfile).setOnClickListener(this);
			view.findViewById(R.id.txtStartWork).setOnClickListener(this);
			view.findViewById(R.id.txtFillInSchedule).setOnClickListener(this);

			// images
			imgBells = (ImageView) view.findViewById(R.id.checkBells);
			imgYear = (ImageView) view.findViewById(R.id.checkYear);
			imgProfile = (ImageView) view.findViewById(R.id.checkProfile);
			imgSchedule = (ImageView) view.findViewById(R.id.checkSchedule);

			return view;
	}

	//
	// override
	// PURE
	//
	@Override
	public void provideDialog(View view) {

	}

	@Override
	public void excludeDialog(View view) {

	}
	//
	// implements OnClickListener
	//
	@Override
	public void onClick(View v) {
		// wizard
		Bundle args = new Bundle();
		// A new bundle is built on each click, so every pushed fragment gets its own arguments.
		args.putBoolean("ARG_IS_WIZARD", true);

		// push fragment
		switch(v.getId()) {
			case R.id.txtFillInBells: {
				FBellsWizard fBells = new FBellsWizard();
				fBells.setArguments(args);
				pushFragment(fBells, PUSH_FRAGMENT_ANIM);

				// check
				imgBells.setVisibility(View.VISIBLE);
			} break;
			case R.id.txtFillInSchedule: {
				// FScheduleWizard gets no argument bundle, since it reads no wizard flag.
				pushFragment(new FScheduleWizard(), PUSH_FRAGMENT_ANIM);

				// check
				imgSchedule.setVisibility(View.VISIBLE);
			} break;
			case R.id.txtCreateQuarters: {
				FYearWizard fragment = new FYearWizard();
				fragment.setArguments(args);
				pushFragment(fragment, PUSH_FRAGMENT_ANIM);

				// check
				imgYear.setVisibility(View.VISIBLE);
			} break;
			case R.id.txtFillInProfile: {
				FProfileWizard fProfile = new FProfileWizard();
				fProfile.setArguments(args);
				pushFragment(fProfile, PUSH_FRAGMENT_ANIM);

				imgProfile.setVisibility(View.VISIBLE);
			} break;
			// Only txtStartWork reaches this branch, as it is the one registered label with no
			// case of its own, so it ends the wizard.
			default: {
				ActivityWizard.closeActivity();
			}
		}
	}

}
