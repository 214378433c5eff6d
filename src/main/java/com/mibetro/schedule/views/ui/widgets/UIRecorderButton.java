/*
 * Push-to-talk audio recorder button. A long press starts recording to a file in the app's files
 * directory, and releasing or cancelling the touch stops it. A short click only asks the listener
 * to show a hint. The listener gates every start and stop through supportAddAudio, and it is told
 * when recording starts and which file was saved.
 */
package com.mibetro.schedule.views.ui.widgets;

import android.content.Context;
import android.media.MediaRecorder;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;

import com.mibetro.schedule.utils.CFileHelper;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class UIRecorderButton extends ImageButton {
    /**
     * Static, so the current recording's file name is shared by all instances; it is cleared after
     * each stop.
     */
    private static String mFileName = null;
    private MediaRecorder mRecorder = null;

    public interface AudioRecorderListener {
        void OnStartAudioRecording();
        void OnStopAudioRecording(String record);
        void OnHintAudioRecording(String message);
        boolean supportAddAudio();
    }

    private AudioRecorderListener mAudioRecorderListener;
    public void setAudioRecorderListener(AudioRecorderListener audioRecorderListener) {
        mAudioRecorderListener = audioRecorderListener;
    }

    public UIRecorderButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false lets click and long-click detection still run. Stopping on up or
                // cancel does nothing without a recording, because stopRecording checks mRecorder.
                if (MotionEvent.ACTION_UP == event.getAction() || MotionEvent.ACTION_CANCEL == event.getAction()) {
                    onRecord(false);
                }
                return false;
            }
        });
        setOnLongClickListener(new OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                onRecord(true);
                return true;
            }
        });
        setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mAudioRecorderListener != null)
                    mAudioRecorderListener.OnHintAudioRecording("");
            }
        });
        super.onFinishInflate();
    }

    private void onRecord(boolean start) {
        if(mAudioRecorderListener != null && mAudioRecorderListener.supportAddAudio()) {
            if (start)
                startRecording();
            else
                stopRecording();
        }
    }

    private void startRecording() {
        // Names the file by local time to the second, so two recordings started in the same second
        // get the same name.
        mFileName = datetimeFilename() + ".3gp";
        mRecorder = new MediaRecorder();
        // MediaRecorder needs the source before the output format, and the encoder after it, all
        // before prepare.
        mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        mRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
        mRecorder.setOutputFile(getContext().getFilesDir().getAbsolutePath() + "/" + mFileName);
        mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);

        try {
            // If prepare fails, the recorder is released and the listener is never told that
            // recording started.
            mRecorder.prepare();
        } catch (IOException e) {
            Log.e("", "prepare() failed");
            mRecorder.release();
            mRecorder = null;
            return;
        }

        mRecorder.start();
        if (mAudioRecorderListener != null)
            mAudioRecorderListener.OnStartAudioRecording();
    }

    private void stopRecording() {
        if (mRecorder != null) {
            try {
                // stop throws a RuntimeException when no valid audio was captured, as after a very
                // short press; the partial file is then deleted and no stop callback is sent.
                mRecorder.stop();
                if (mAudioRecorderListener != null)
                    mAudioRecorderListener.OnStopAudioRecording(mFileName);
            } catch (RuntimeException e) {
                CFileHelper.deleteFile(getContext().getFilesDir().getAbsolutePath() + "/" + mFileName);
                e.printStackTrace();
            } finally {
                // Release runs whether or not stop succeeded, so each started recorder is freed
                // once.
                mRecorder.release();
                mRecorder = null;
                mFileName = null;
            }
        }
    }

    protected String datetimeFilename() {
        return new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault()).format(Calendar.getInstance().getTime());
    }
}
