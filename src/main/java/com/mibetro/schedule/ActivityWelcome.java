/*
 * Shows a splash screen for two seconds, then opens either the setup wizard or ActivityMain.
 * Before the timer starts, onCreate copies lessons backward from today through CLessonsCopier. On
 * a first start with no stored periods, it also creates one default period with DBQuarter and
 * stores a version string.
 */
package com.mibetro.schedule;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.FragmentActivity;

import com.mibetro.schedule.model.database.data.CQuarter;
import com.mibetro.schedule.model.database.entities.DBBase;
import com.mibetro.schedule.model.database.entities.DBQuarter;
import com.mibetro.schedule.utils.CLessonsCopier;
import com.mibetro.schedule.utils.CSettings;
import com.mibetro.schedule.views.activities.ActivityWizard;

import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class ActivityWelcome extends FragmentActivity {

    private CountDownTimer mTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        CLessonsCopier.copyDays(Calendar.getInstance().getTime(), CLessonsCopier.CopierDirection.backward);
        initApplicationDataAtFirstStart();
        updateBooksFileNamesIfNeed();
        showNextActivity();
    }

    @Override
    protected void onDestroy() {
        if (mTimer != null) {
            mTimer.cancel();
        }
        super.onDestroy();
    }

    private void updateBooksFileNamesIfNeed() {
    }

    private void showNextActivity() {
        // A single two-second countdown with an empty onTick serves as a delay; onDestroy cancels
        // it so onFinish cannot open another screen after this one is gone.
        mTimer = new CountDownTimer(2000, 2000) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                // The wizard is shown only when both flags are set; they are read before
                // setFirstStart is called.
                boolean isShowWizard = CSettings.getInstance().getWizardVisibility() &&
                        CSettings.getInstance().getFirstStart();
                CSettings.getInstance().setFirstStart();
                startActivity(new Intent(ActivityWelcome.this,
                                (isShowWizard ? ActivityWizard.class : ActivityMain.class))
                        );
                ActivityWelcome.this.finish();
            }
        }.start();
    }

    private void initApplicationDataAtFirstStart() {
        if (CSettings.getInstance().getFirstStart()) {
            List<CQuarter> q = DBQuarter.getAllItems();
            if (q == null || q.isEmpty()) {

                Calendar start = Calendar.getInstance(Locale.getDefault());
                // The day is set to 1 before the month changes, so the change cannot be clamped at
                // a short month's end. Outside September the start moves back one month: in March
                // it becomes the first of February. In September it stays the first of this month.
                start.set(Calendar.DAY_OF_MONTH, 1);
                start.add(Calendar.MONTH, start.get(Calendar.MONTH) - Calendar.SEPTEMBER != 0 ? -1 : 0);

                Calendar end = Calendar.getInstance(Locale.getDefault());
                // Outside August the end moves ahead one month and then to that month's last day:
                // in March it becomes the last day of April.
                end.add(Calendar.MONTH, end.get(Calendar.MONTH) - Calendar.AUGUST != 0 ? 1 : 0);
                end.set(Calendar.DAY_OF_MONTH, end.getActualMaximum(Calendar.DAY_OF_MONTH));

                DBQuarter.update(
                        new CQuarter(
                                DBBase.GenUUID(), start.getTime(), end.getTime()
                        )
                );

                CSettings.getInstance().setVersion("2.0.7");
            }
        }
    }
}
