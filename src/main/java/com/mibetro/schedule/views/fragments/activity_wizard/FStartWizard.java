/*
 * Drives the wizard's start page. Each step label either pushes a wizard screen (bells, year,
 * schedule) or opens sign-in, and a check image marks the steps the user has opened. The fragment
 * registers with the shared CObserver in onCreateView and unregisters in onDestroy. While
 * registered, each data-change notification checks again for stored sync credentials and shows or
 * hides the profile check. Any click without its own case, which here is the start button, closes
 * the wizard activity.
 */
package com.mibetro.schedule.views.fragments.activity_wizard;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.mibetro.schedule.R;
import com.mibetro.schedule.asist.fragments.CBaseFragment;
import com.mibetro.schedule.utils.CSettings;
import com.mibetro.schedule.utils.observers.CObserver;
import com.mibetro.schedule.views.activities.ActivityWizard;
import com.mibetro.schedule.views.activities.registration.ActivitySignIn;

public class FStartWizard  extends CBaseFragment implements View.OnClickListener, CObserver.IObserver {

    private static final int REQUEST_CODE_CLOUD = 59481;

    //UI
    private ImageView imgBells;
    private ImageView imgYear;
    private ImageView imgProfile;
    private ImageView imgSchedule;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.wizard, container, false);

        root.findViewById(R.id.txtFillInBells).setOnClickListener(this);
        root.findViewById(R.id.txtCreateQuarters).setOnClickListener(this);
        root.findViewById(R.id.txtFillInProfile).setOnClickListener(this);
        root.findViewById(R.id.btn_start).setOnClickListener(this);
        root.findViewById(R.id.txtFillInSchedule).setOnClickListener(this);

        imgBells = root.findViewById(R.id.checkBells);
        imgYear = root.findViewById(R.id.checkYear);
        imgProfile = root.findViewById(R.id.checkProfile);
        imgSchedule = root.findViewById(R.id.checkSchedule);

        // Notifications reach this fragment only between this registration and its removal in
        // onDestroy.
        CObserver.getInstance().addObserver(this);

        return root;
    }

    @Override
    public void onClick(View v) {
        // A new bundle is built for each click. It carries ARG_IS_WIZARD true, which the wizard
        // screens read to show their wizard-only views.
        Bundle bundle = new Bundle();
        bundle.putBoolean("ARG_IS_WIZARD", true);
        switch (v.getId()) {
            case R.id.txtFillInBells:
                FBellsWizard mBells = new FBellsWizard();
                mBells.setArguments(bundle);
                pushFragment(mBells, PUSH_FRAGMENT_ANIM);
                // The check appears as soon as the screen is pushed, not when the user finishes
                // that step.
                imgBells.setVisibility(View.VISIBLE);
                break;
            case R.id.txtCreateQuarters:
                FYearWizard yearWizard = new FYearWizard();
                yearWizard.setArguments(bundle);
                pushFragment(yearWizard, PUSH_FRAGMENT_ANIM);
                imgYear.setVisibility(View.VISIBLE);
                break;
            case R.id.txtFillInProfile:
                // Sign-in opens only when the stored email or password is missing. Otherwise a
                // short toast says the user is already authorized.
                if (!isSyncAuthorized()) {
                    startActivity(new Intent(getContext(), ActivitySignIn.class));
                } else {
                    Toast.makeText(getContext(), getString(R.string.already_authorized), Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.txtFillInSchedule:
                FScheduleWizard mSchedule = new FScheduleWizard();
                pushFragment(mSchedule, PUSH_FRAGMENT_ANIM);
                imgSchedule.setVisibility(View.VISIBLE);
                break;
            default:
                // Only btn_start reaches this branch, because it is the one registered view
                // without its own case.
                ActivityWizard.closeActivity();
                break;
        }
    }

    @Override
    public void onNotifyDataChanged() {
        String email = CSettings.getInstance().getSyncEmail();
        String pass = CSettings.getInstance().getSyncPassword();
        // INVISIBLE keeps the check's space in the layout, so the row does not shift when the
        // check toggles.
        imgProfile.setVisibility(isSyncAuthorized() ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void onDestroy() {
        CObserver.getInstance().remove(this);
        super.onDestroy();
    }

    @Override
    public void provideDialog(View view) {

    }

    @Override
    public void excludeDialog(View view) {

    }

    /**
     * Returns true only when both the stored sync email and the password are non-empty.
     * TextUtils.isEmpty also treats null as empty.
     */
    private boolean isSyncAuthorized() {
        String email = CSettings.getInstance().getSyncEmail();
        String pass = CSettings.getInstance().getSyncPassword();
        return !TextUtils.isEmpty(email) && !TextUtils.isEmpty(pass);
    }
}
