/*
 * Turns an image button into a hold-to-record control. A long press starts recording from the
 * microphone, lifting or cancelling the touch stops it, and a short click only asks the listener
 * to show a hint. Each recording goes to an AMR narrow-band 3GP file in the app's private files
 * directory, named from the current date and time. The listener is told when recording starts and
 * which file name was produced when it stops. Starting and stopping run only while a listener is
 * set and reports that audio may be added.
 */
package com.mibetro.ui.widgets;

import android.content.Context;
import android.media.MediaRecorder;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;

import com.mibetro.utils.CFileHelper;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class UIRecorderButton extends ImageButton {
    private MediaRecorder mRecorder = null;
    private AudioRecorderListener mAudioRecorderListener;
    private static String mFileName = null;

    public UIRecorderButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public interface AudioRecorderListener {
        void OnStartAudioRecording();

        void OnHintAudioRecording(String message);

        void OnStopAudioRecording(String filename);

        boolean supportAddAudio();
    }

    public void setAudioRecorderListener(AudioRecorderListener listener) {
        mAudioRecorderListener = listener;
    }

    @Override
    protected void onFinishInflate() {

        this.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returns false so the button's own click and long-click handling still sees every
                // event. An up after a short click reaches stopRecording with no recorder, which
                // then does nothing.
                if (MotionEvent.ACTION_UP == event.getAction() || MotionEvent.ACTION_CANCEL == event.getAction()) {
                    onRecord(false);
                }
                return false;
            }
        });
        this.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                onRecord(true);
                return true;
            }
        });

        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mAudioRecorderListener != null) {
                    mAudioRecorderListener.OnHintAudioRecording("");
                }
            }
        });
        super.onFinishInflate();
    }

    private void onRecord(boolean start) {
        if (mAudioRecorderListener != null && mAudioRecorderListener.supportAddAudio()) {
            if (start) {
                startRecording();
            } else {
                stopRecording();
            }
        }
    }

    private void startRecording() {
        // The name is 14 digits from year to second plus .3gp, so two recordings started within
        // the same second share one file name.
        mFileName = datetimeFilename() + ".3gp";
        mRecorder = new MediaRecorder();
        mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        mRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
        mRecorder.setOutputFile(getContext().getFilesDir().getAbsolutePath() + "/" + mFileName);
        mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
        try {
            // On prepare failure the recorder is released and the fields reset, and
            // OnStartAudioRecording is not called.
            mRecorder.prepare();
        } catch (IOException e) {
            Log.e("", "prepare() failed");
            mRecorder.release();
            mRecorder = null;
            mFileName = null;
            return;
        }
        mRecorder.start();
        if (mAudioRecorderListener != null) {
            mAudioRecorderListener.OnStartAudioRecording();
        }
    }

    private void stopRecording() {
        if (mRecorder != null) {
            try {
                // MediaRecorder.stop throws a RuntimeException when no valid audio was captured,
                // as after a very short hold. In that case the partial file is deleted and the
                // listener gets no callback. The finally block releases the recorder either way.
                mRecorder.stop();
                if (mAudioRecorderListener != null) {
                    mAudioRecorderListener.OnStopAudioRecording(mFileName);
                }
            } catch (RuntimeException e) {

                CFileHelper.deleteFile(getContext().getFilesDir().getAbsolutePath() + "/" + mFileName);
                e.printStackTrace();
            } finally {
                mRecorder.release();
                mRecorder = null;
                mFileName = null;
            }
        }
    }

    protected String datetimeFilename() {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());
        Calendar cal = Calendar.getInstance();
        return formatter.format(cal.getTime());
    }
}
