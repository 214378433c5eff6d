/*
 * Hosts the setup wizard. Its content and back handling belong to the FWizardTabMediator fragment
 * found in the layout. A static reference to the live instance lets code without an activity
 * handle call closeActivity, which opens ActivityMain and finishes the wizard. onDestroy releases
 * that reference.
 */
package com.mibetro.schedule.views.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.mibetro.schedule.ActivityMain;
import com.mibetro.schedule.R;
import com.mibetro.schedule.utils.CPermissionsUtils;
import com.mibetro.schedule.utils.CSettings;
import com.mibetro.schedule.views.tabs.activity_wizard.FWizardTabMediator;

public class ActivityWizard extends FragmentActivity {
    private static ActivityWizard mInstance = null;

    private FWizardTabMediator mediator = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Each new instance overwrites the reference, so closeActivity always targets the most
        // recently created wizard.
        mInstance = this;

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wizard);

        CSettings.getInstance().changeWizardVisibility();

        CPermissionsUtils.requestPermissions(ActivityWizard.this);
        mediator = (FWizardTabMediator) getSupportFragmentManager().findFragmentById(R.id.tabsMediator);
    }

    public static final void closeActivity() {
        // Does nothing when no wizard exists or it is already finishing, so repeated calls start
        // ActivityMain only once.
        if (mInstance != null && !mInstance.isFinishing()) {
            mInstance.close();
        }
    }

    public final void close() {
        startActivity(new Intent(this, ActivityMain.class));
        finish();
    }

    @Override
    public void onBackPressed() {
        // While a mediator exists, the back press goes only to it and super is never called, so
        // the wizard stays open unless the mediator closes it.
        if (mediator != null) {
            mediator.onBackPressed();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // Clears the reference only if it still points here, so destroying an older wizard leaves
        // a newer one reachable.
        if (mInstance == this) {
            mInstance = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }
}
