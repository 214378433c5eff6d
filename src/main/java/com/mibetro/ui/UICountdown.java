/*
 * Shows a live countdown for a lesson, first to its start and then to its end, and once both have
 * passed it moves on to the next lesson of the same day. set compares the time-of-day fields of
 * now and of the lesson, starts a CountDownTimer that formats each tick into the timer text, and
 * on finish calls set again for the same lesson so the next phase is chosen. Detaching from the
 * window cancels a running timer and marks it paused; reattaching restarts with the remembered
 * lesson. A listener is told when a phase starts and when no lesson is left.
 */
package com.mibetro.ui;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mibetro.model.database.data.CDay;
import com.mibetro.model.database.data.CLesson;
import com.mibetro.model.database.entities.DBDay;
import com.mibetro.schedule.R;
import com.mibetro.utils.CUtils;

import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class UICountdown extends LinearLayout {
    /**
     * Non-null while a countdown runs, which isActive reports.
     */
    private CountDownTimer      mTimer;
    private TextView            mTxtTitle;
    private TextView            mTxtTimer;
    private CLesson             mLesson;
    /**
     * True only when detaching stopped a running timer, so onAttachedToWindow knows to resume.
     */
    private boolean             mPaused;

    public interface IOnCountdownListener {
        void OnCountDownTimerFinish();
        void OnCountDownTimerSwitch();
    }

    private IOnCountdownListener mTimerListener;

    public UICountdown(Context context) {
        super(context);
    }

    public UICountdown(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate () {
        if (mTxtTitle == null) {
            mTxtTitle = (TextView) findViewById(R.id.txtTitle);
        }
        if (mTxtTimer == null) {
            mTxtTimer = (TextView) findViewById(R.id.txtCountdown);
        }
        super.onFinishInflate();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mPaused) {
            mPaused = false;
            set(mLesson);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
            mPaused = true;
        }
        super.onDetachedFromWindow();
    }

    /**
     * A null lesson ends the countdown and calls OnCountDownTimerFinish. In that case mLesson
     * keeps the previous lesson.
     */
    public void set(CLesson l) {
        mPaused = false;
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        if (l == null) {
            if (mTimerListener != null) {
                mTimerListener.OnCountDownTimerFinish();
            }
        } else {
            mLesson = l;
            long ft;
            Calendar c = Calendar.getInstance(Locale.getDefault());

            // Only hours, minutes and seconds are compared, so the lesson's date is ignored.
            // Example: now = 10:00:00 gives 36,000,000 ms and a start of 10:15:00 gives
            // 36,900,000, so ft = 900,000 and a 15-minute countdown to the start begins.
            long tt1 = (c.get(Calendar.HOUR_OF_DAY) * 3600 + c.get(Calendar.MINUTE) * 60 + c.get(Calendar.SECOND))*1000;

            c.setTime(l.getStartTime());
            long tt2 = (c.get(Calendar.HOUR_OF_DAY) * 3600 + c.get(Calendar.MINUTE) * 60 + c.get(Calendar.SECOND))*1000;

            ft = tt2-tt1;
            // A start no more than 5 seconds away counts as reached, and the end time is checked
            // instead.
            if (ft > 5000) {
                goCountDownTimer(ft);
                mTxtTitle.setText(R.string.starting_lesson);
                if (mTimerListener != null) {
                    mTimerListener.OnCountDownTimerSwitch();
                }
            } else {
                c.setTime(l.getEndTime());
                tt2 = (c.get(Calendar.HOUR_OF_DAY) * 3600 + c.get(Calendar.MINUTE) * 60 + c.get(Calendar.SECOND))*1000;
                ft = tt2-tt1;
                // When the end is also within 5 seconds, the lesson is over and set recurses into
                // the next lesson. The recursion stops at a lesson still ahead or at null.
                if (ft > 5000) {
                    goCountDownTimer(ft);
                    mTxtTitle.setText(R.string.ending_lesson);

                    if (mTimerListener != null) {
                        mTimerListener.OnCountDownTimerSwitch();
                    }
                } else {
                    set(getNextLessonOf(l));
                }
            }
	    }
    }

    /**
     * Applies the same 5-second rule as set without starting anything. It returns false only when
     * both the start and the end are no more than 5 seconds after now.
     */
    public static boolean isValidLesson(CLesson lesson) {
        boolean isValid = true;

        long ft;
        Calendar c = Calendar.getInstance(Locale.getDefault());
        // The sum is computed in int before widening to long. The largest possible value, just
        // under 86,400,000, fits in an int.
        long tt1 = c.get(Calendar.HOUR_OF_DAY)*1000*60*60 + c.get(Calendar.MINUTE)*1000*60 + c.get(Calendar.SECOND)*1000;

        c.setTime(lesson.getStartTime());
        long tt2 = c.get(Calendar.HOUR_OF_DAY)*1000*60*60 + c.get(Calendar.MINUTE)*1000*60 + c.get(Calendar.SECOND)*1000;
        ft = tt2-tt1;
        if (ft <= 5000) {
            c.setTime(lesson.getEndTime());
            tt2 = c.get(Calendar.HOUR_OF_DAY)*1000*60*60 + c.get(Calendar.MINUTE)*1000*60 + c.get(Calendar.SECOND)*1000;
            ft = tt2-tt1;
            if (ft <= 5000) {
                isValid = false;
            }
        }
        return isValid;
    }

    private void goCountDownTimer(long millisInFuture) {
        // Ticks once per second. The hours field is taken modulo 24.
        mTimer = new CountDownTimer(millisInFuture, 1000) {
            public void onTick(long millisUntilFinished) {
                // Example: with 3,725,000 ms left, ss = 3725 % 60 = 5, mm = 62 % 60 = 2 and hh =
                // 1, which shows as 01:02:05. Under an hour the hours field is dropped, for
                // example 02:05.
                int ss = (int) (millisUntilFinished / 1000) % 60 ;
                int mm = (int) ((millisUntilFinished / (1000 * 60)) % 60);
                int hh = (int) ((millisUntilFinished / (1000 * 60 * 60)) % 24);

                if (hh != 0)
                    mTxtTimer.setText(String.format(Locale.getDefault(), "%02d:%02d:%02d", hh, mm, ss));
                else
                    mTxtTimer.setText(String.format(Locale.getDefault(), "%02d:%02d", mm, ss));
            }

            public void onFinish() {
                // Re-running set for the same lesson picks the next phase: after the start
                // countdown it counts to the end, and after the end it advances to the next
                // lesson.
                mTimer.cancel();
                mTimer = null;
                mTxtTimer.setText("00:00");

                set(mLesson);
            }
        }.start();
    }

    public void setOnCountdownListener(IOnCountdownListener l) {
        mTimerListener = l;
    }

    public boolean isActive() {
        return mTimer != null;
    }

    /**
     * Finds the lesson in its day's list by a case-insensitive title match and equal start and end
     * times, then returns the entry after it. The loop stops before the last entry, so the last
     * lesson, a missing day, no match or a null title all give null.
     */
    public CLesson getNextLessonOf(CLesson lesson) {
        CDay day = DBDay.getItemBy(lesson.getDayId());

        if (day != null && day.getLessons() != null) {
            CLesson l;
            List<CLesson> lessons = CUtils.filterValidLessons(day.getLessons());
            final int count = day.getLessons().size();
            for (int it=0; it<count-1; ++it) {
                l = day.getLessons().get(it);
                if (
                        l.getTitle() != null &&
                        lesson.getTitle() != null &&
                        l.getTitle().equalsIgnoreCase(lesson.getTitle()) &&
                        l.getStartTime().compareTo(lesson.getStartTime()) == 0 &&
                        l.getEndTime().compareTo(lesson.getEndTime()) == 0)
                {
                    return day.getLessons().get(it + 1);
                }
            }
        }
        return null;
    }
}
