/*
 * Acts as the wizard's start page with four text items. Three of them push a setup screen
 * (schedule, year or profile) with a "wizard" flag set to true in its arguments. Pushing a screen
 * also reveals that step's check image, so the mark means the step was opened, not finished. The
 * remaining item falls to the default branch and calls removeAllFragments.
 */
package com.mibetro.tab.screen.wizard;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mibetro.schedule.R;
import com.mibetro.ui.CBaseFragment;

public class FStartWizard extends CBaseFragment implements View.OnClickListener {
    private TextView mTxtSchedule;
    private TextView mTxtQuarters;
    private TextView mTxtProfile;
    private TextView mTxtWork;

    private ImageView imgYear;
    private ImageView imgProfile;
    private ImageView imgSchedule;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.wizard, container, false);

        mTxtSchedule = (TextView) v.findViewById(R.id.txtCreateSchedule);
        mTxtQuarters = (TextView) v.findViewById(R.id.txtCreateQuarters);
        mTxtProfile = (TextView) v.findViewById(R.id.txtFillInProfile);
        mTxtWork = (TextView) v.findViewById(R.id.txtStartWork);

        imgYear = (ImageView) v.findViewById(R.id.checkYear);
        imgProfile = (ImageView) v.findViewById(R.id.checkProfile);
        imgSchedule = (ImageView) v.findViewById(R.id.checkSchedule);

        mTxtSchedule.setOnClickListener(this);
        mTxtQuarters.setOnClickListener(this);
        mTxtProfile.setOnClickListener(this);
        mTxtWork.setOnClickListener(this);

        return v;
    }

    @Override
    public void provideDialog(View dialog) {
    }

    @Override
    public void excludeDialog(View dialog) {
    }

    @Override
    public void onClick(View v) {
        // Each click builds a new Bundle so every pushed fragment gets its own arguments.
        // FProfileWizard reads this "wizard" key to decide whether to show its description.
        Bundle b = new Bundle();
        b.putBoolean("wizard", true);

        switch (v.getId()) {
            case R.id.txtCreateSchedule: {
                FScheduleWizard fScheduleWizard = new FScheduleWizard();
                fScheduleWizard.setArguments(b);

                pushFragment(fScheduleWizard, PUSH_FRAGMENT_ANIM);
                // The check mark appears as soon as the screen is pushed, before the user has done
                // anything there.
                imgSchedule.setVisibility(View.VISIBLE);

                break;
            }

            case R.id.txtCreateQuarters: {
                FYearWizard fragment = new FYearWizard();
                fragment.setArguments(b);

                pushFragment(fragment, PUSH_FRAGMENT_ANIM);
                imgYear.setVisibility(View.VISIBLE);

                break;
            }

            case R.id.txtFillInProfile: {
                FProfileWizard fProfile = new FProfileWizard();
                fProfile.setArguments(b);

                pushFragment(fProfile, PUSH_FRAGMENT_ANIM);
                imgProfile.setVisibility(View.VISIBLE);

                break;
            }

            // mTxtWork is the only registered view without its own case, so a tap on it lands
            // here.
            default:
                removeAllFragments();
                break;
        }
    }
}
