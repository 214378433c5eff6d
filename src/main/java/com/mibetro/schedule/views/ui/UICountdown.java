/*
 * A layout that counts down to a lesson's start, or, once the lesson has begun, to its end, then
 * moves on to the next lesson of the same day. set picks the phase from the time of day and runs a
 * CountDownTimer that rewrites the timer text each second; when the timer finishes it calls set
 * again with the same lesson, so the next phase is chosen. The timer is cancelled on detach and
 * rebuilt from the stored lesson on reattach. The listener hears a switch when a phase starts and
 * a finish when no lesson is left.
 */
package com.mibetro.schedule.views.ui;

import android.content.Context;
import android.os.CountDownTimer;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mibetro.schedule.R;
import com.mibetro.schedule.model.database.data.CDay;
import com.mibetro.schedule.model.database.data.CLesson;
import com.mibetro.schedule.model.database.entities.DBDay;
import com.mibetro.schedule.utils.CUtils;

import java.util.Calendar;
import java.util.Locale;

public class UICountdown extends LinearLayout {

  public interface IOnCountdownListener{
      void OnCountDownTimerFinish();
      void OnCountDownTimerSwitch();
  }

  private TextView mTxtTitle;
  private TextView mTxtTimer;
  private CountDownTimer mTimer;
  private CLesson mLesson;
  private IOnCountdownListener mTimerListener;
  /**
   * True only when a detach cancelled a running timer; onAttachedToWindow then restarts it.
   */
  private boolean mResumeOnAttach;

  public UICountdown(Context context) {
    super(context);
  }

  public UICountdown(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  @Override
  protected void onFinishInflate() {
    // The child text views are found once after inflation; set writes to them, so it needs an
    // inflated layout.
    if(mTxtTitle == null)
      mTxtTitle = (TextView) findViewById(R.id.txtTitle);
    if(mTxtTimer == null)
      mTxtTimer = (TextView) findViewById(R.id.txtCountdown);
    super.onFinishInflate();
  }

  @Override
  protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    if(mResumeOnAttach)
      set(mLesson);
  }

  @Override
  protected void onDetachedFromWindow() {
    if(mTimer != null){
      mTimer.cancel();
      mTimer = null;
      mResumeOnAttach = true;
    }
    super.onDetachedFromWindow();
  }

  /**
   * Any running timer is cancelled first, so only one timer ever drives the text.
   */
  public void set(CLesson _lesson){
    mResumeOnAttach = false;
    if(mTimer != null){
      //detach all
      mTimer.cancel();
      mTimer = null;
    }

    // A null lesson means nothing is left to count, which is reported as finished.
    if(_lesson == null) {
      if(mTimerListener != null)
        mTimerListener.OnCountDownTimerFinish();
      return;
    }

    mLesson = _lesson;

    Calendar calCurTime = Calendar.getInstance(Locale.getDefault());
    // Times are compared as ms since midnight, ignoring the date. Now 10:15:00 gives 36,900,000
    // ms; a start of 10:30:00 gives 37,800,000, a difference of 900,000 ms, so a 15-minute
    // countdown to the start.
    long lMlCurrentTime = calCurTime.get(Calendar.HOUR_OF_DAY) * 3600
            + calCurTime.get(Calendar.MINUTE) * 60
            + calCurTime.get(Calendar.SECOND);
    lMlCurrentTime = lMlCurrentTime * DateUtils.SECOND_IN_MILLIS;
    calCurTime.setTime(_lesson.getStartTime());
    long lMlLessonCurrentTime = (calCurTime.get(Calendar.HOUR_OF_DAY) * 3600
            + calCurTime.get(Calendar.MINUTE) * 60
            + calCurTime.get(Calendar.SECOND)) * DateUtils.SECOND_IN_MILLIS;
    long timeMsForNextLesson = lMlLessonCurrentTime - lMlCurrentTime;

    // A phase with 5 s or less left counts as already passed, so very short timers are not
    // started.
    if(timeMsForNextLesson > DateUtils.SECOND_IN_MILLIS * 5){
      goCountDownTimer(timeMsForNextLesson);
      mTxtTitle.setText(R.string.starting_lesson);
      if(mTimerListener != null)
        mTimerListener.OnCountDownTimerSwitch();
    } else {
      calCurTime.setTime(_lesson.getEndTime());
      lMlLessonCurrentTime = (calCurTime.get(Calendar.HOUR_OF_DAY) * 3600
              + calCurTime.get(Calendar.MINUTE) * 60
              + calCurTime.get(Calendar.SECOND)) * DateUtils.SECOND_IN_MILLIS;
      timeMsForNextLesson = lMlLessonCurrentTime - lMlCurrentTime;
      if (timeMsForNextLesson > DateUtils.SECOND_IN_MILLIS * 5) {
        goCountDownTimer(timeMsForNextLesson);
        mTxtTitle.setText(R.string.ending_lesson);
        if(mTimerListener != null)
          mTimerListener.OnCountDownTimerSwitch();
      } else {
        set(getNextLessonOf(_lesson));
      }
    }
  }

  /**
   * Applies the same start-then-end check as set, without side effects: true while either time is
   * more than 5 s ahead.
   */
  public static boolean isValidLesson(CLesson _lesson){
    Calendar calCurTime = Calendar.getInstance(Locale.getDefault());
    long lMlCurrentTime = calCurTime.get(Calendar.HOUR_OF_DAY) * DateUtils.HOUR_IN_MILLIS
                        + calCurTime.get(Calendar.MINUTE) * DateUtils.MINUTE_IN_MILLIS
                        + calCurTime.get(Calendar.SECOND) * DateUtils.SECOND_IN_MILLIS;
    calCurTime.setTime(_lesson.getStartTime());
    long lMlLessonCurrentTime = (calCurTime.get(Calendar.HOUR_OF_DAY) * DateUtils.HOUR_IN_MILLIS
            + calCurTime.get(Calendar.MINUTE) * DateUtils.MINUTE_IN_MILLIS
            + calCurTime.get(Calendar.SECOND) * DateUtils.SECOND_IN_MILLIS);
    if(lMlLessonCurrentTime - lMlCurrentTime > DateUtils.SECOND_IN_MILLIS * 5)
      return true;

    calCurTime.setTime(_lesson.getEndTime());
    lMlLessonCurrentTime = (calCurTime.get(Calendar.HOUR_OF_DAY) * DateUtils.HOUR_IN_MILLIS
            + calCurTime.get(Calendar.MINUTE) * DateUtils.MINUTE_IN_MILLIS
            + calCurTime.get(Calendar.SECOND) * DateUtils.SECOND_IN_MILLIS);
    if(lMlLessonCurrentTime - lMlCurrentTime > DateUtils.SECOND_IN_MILLIS * 5)
      return true;
    return false;
  }

  /**
   * Ticks every 1000 ms until the target time.
   */
  private void goCountDownTimer(long _timeInFuture){
    mTimer = new CountDownTimer(_timeInFuture, 1000) {
      public void onTick(long millisUntilFinished) {
        // 3,725,000 ms gives 1 h, 2 min and 5 s, shown as 01:02:05; under an hour only mm:ss is
        // shown.
        int Seconds = (int) (millisUntilFinished / 1000) % 60 ;
        int Minutes = (int) ((millisUntilFinished / (1000*60)) % 60);
        int Hours   = (int) ((millisUntilFinished / (1000*60*60)) % 24);
        if(Hours != 0) {
          mTxtTimer.setText(String.format(Locale.getDefault(), "%02d:%02d:%02d", Hours, Minutes, Seconds));
        } else {
          mTxtTimer.setText(String.format(Locale.getDefault(), "%02d:%02d", Minutes, Seconds));
        }
      }

      // Shows 00:00, then re-evaluates the same lesson, so an ended start phase leads into the end
      // phase.
      public void onFinish() {
        mTimer.cancel();
        mTimer = null;
        mTxtTimer.setText("00:00");
        set(mLesson);
      }
    };
    mTimer.start();
  }

  public void setOnCountdownListener(IOnCountdownListener _listener){
    mTimerListener = _listener;
  }

  /**
   * True while a timer exists; onFinish and any cancel clear it.
   */
  public boolean isActive(){
    return mTimer != null;
  }

  /**
   * Loads the lesson's day and finds the entry with the same title (ignoring case) and equal start
   * and end times, then returns the entry after it. The scan covers indices below the filtered
   * valid-lesson count minus one; null is returned when the day has no lessons or no match is
   * found there.
   */
  public CLesson getNextLessonOf(CLesson _lesson){
    CDay day = DBDay.getItemBy(_lesson.getDayId());
    if(day == null || day.getLessons() == null)
      return null;

    int count = CUtils.filterValidLessons(day.getLessons()).size();
    for(int i = 0; i < count - 1; i++){
      CLesson lesson = day.getLessons().get(i);
      if(lesson.getTitle() != null && _lesson.getTitle() != null &&
         lesson.getTitle().equalsIgnoreCase(_lesson.getTitle()) &&
         lesson.getStartTime().compareTo(_lesson.getStartTime()) == 0 &&
         lesson.getEndTime().compareTo(_lesson.getEndTime()) == 0) {
        return day.getLessons().get(i + 1);
      }
    }
    return null;
  }
}
