/*
 * Hosts the setup wizard's fragments and keeps the last instance in a static field, so
 * closeActivity can end the wizard from elsewhere by opening ActivityMain and finishing. Each
 * creation calls changeWizardVisibility. Back is handed to the wizard's mediator fragment when one
 * is found.
 */
package com.mibetro.schedule;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.mibetro.tabs.activity_wizard.FWizardTabMediator;
import com.mibetro.utils.CSettings;

public class ActivityWizard extends FragmentActivity {

    /**
     * Last created instance, used by closeActivity; cleared when it is destroyed.
     */
    private static ActivityWizard mInstance = null;

    private FWizardTabMediator mediator = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate; onDestroy clears it only if it still points to this instance,
        // so a newer instance stays reachable.
        mInstance = this;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wizard);

        CSettings.getInstance().changeWizardVisibility();

        mediator = (FWizardTabMediator) getSupportFragmentManager().findFragmentById(R.id.wizardMediator);

    }

    @Override
    protected void onDestroy() {
        if (mInstance == this) {
            mInstance = null;
        }
        super.onDestroy();
    }

    public static final void closeActivity() {
        if (mInstance != null) {
            mInstance.close();
        }
    }

    public final void close() {
        Intent intent = new Intent(this, ActivityMain.class);
        startActivity(intent);
        this.finish();
    }

    @Override
    public void onBackPressed() {
        if (mediator != null) {
            mediator.onBackPressed();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {

    }
}
