/*
 * Plays an audio file attached to a note, with a play/pause toggle button and a seek bar. The note
 * comes from the "ARG_NOTE_ID" argument, and its content is used as a file name under the app's
 * files directory. startPlaying creates and prepares a MediaPlayer on first use. A self-reposting
 * Runnable then copies the playback position into the seek bar every second, while user drags on
 * the bar seek the player. stopPlaying cancels those updates and releases the player; both back
 * navigation and onDestroyView call it.
 */
package com.mibetro.schedule.views.fragments.media;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.SeekBar;

import com.mibetro.schedule.R;
import com.mibetro.schedule.asist.fragments.CBaseFragment;
import com.mibetro.schedule.model.database.data.CNote;
import com.mibetro.schedule.model.database.entities.DBNote;
import com.mibetro.schedule.views.ui.UINavigation;

import java.io.IOException;

public class FAudioPlayer extends CBaseFragment {
    private UINavigation mNavigation = null;

    private MediaPlayer mPlayer = null;

    private ImageButton mImgBtnPlay = null;
    private SeekBar mSeekBar = null;

    /**
     * Handler() binds to the Looper of the thread that constructs the fragment, and the position
     * updates run there.
     */
    private Handler mHandler = new Handler();
    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            if(mPlayer != null) {
                int position = mPlayer.getCurrentPosition();
                mSeekBar.setProgress(position);
            }
            // The runnable reschedules itself even while the player is null or paused. Only
            // removeCallbacks in stopPlaying ends the loop.
            mHandler.postDelayed(this, 1000);
        }
    };

    private CNote mNote = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.faudio_player, container, false);
        mNavigation = (UINavigation) rootView.findViewById(R.id.navigationBar);
        mImgBtnPlay = (ImageButton) rootView.findViewById(R.id.imgBtnPlay);
        mSeekBar = (SeekBar) rootView.findViewById(R.id.seekPlaying);

        Bundle args = getArguments();
        if(args != null && args.containsKey("ARG_NOTE_ID")) {
            mNote = DBNote.getItemBy(args.getString("ARG_NOTE_ID"));
        }

        // An absent or unknown note id requests a pop, but setup still runs on the inflated views.
        if(mNote == null){
            popFragment();
        }

        setup(rootView);

        return rootView;
    }

    protected void setup(View rootView) {
        mNavigation.setNavigationListener(new UINavigation.INavigationListener() {
            @Override
            public void onItemClick(UINavigation navigation, View button) {
                onPlay(false);
                popFragment(POP_FRAGMENT_ANIM);
            }
        });

        mImgBtnPlay.setOnClickListener(imgBtnPlayOnClickListener);
        mSeekBar.setOnSeekBarChangeListener(onSeekBarChangeListener);
    }

    private View.OnClickListener imgBtnPlayOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View button) {
            int btnId = button.getId();

            switch (btnId) {
                case R.id.imgBtnPlay: {
                    // The button's selected state stands for "playing": when selected, a tap
                    // pauses; otherwise a tap starts or resumes playback.
                    if(button.isSelected()){
                        pausePlaying();
                    } else {
                        onPlay(true);
                        // If startPlaying failed and left mPlayer null, the toggle is skipped so
                        // the button stays unselected and the next tap retries.
                        if (mPlayer == null) break;
                    }
                    button.setSelected(!button.isSelected());
                    break;
                }
            }
        }
    };

    /**
     * false means a full stop that releases the player, not a pause; the next start creates a new
     * player from scratch.
     */
    private void onPlay(boolean start) {
        if (start) {
            startPlaying();
        } else {
            stopPlaying();
        }
    }

    /**
     * Creates a fresh player when none exists and resumes a paused one otherwise. The seek bar max
     * is the duration in milliseconds, so progress values match seekTo() positions.
     */
    private void startPlaying() {
        if(mPlayer != null) {
            mPlayer.start();
            return;
        }
        mPlayer = new MediaPlayer();

        try {
            mPlayer.setDataSource(getActivity().getFilesDir().getAbsolutePath() + "/" + mNote.getContent());
            mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mPlayer.prepare();
            mPlayer.start();
        } catch (IOException e) {
            // After a failed prepare the player is released and nulled, so the next attempt builds
            // a fresh one. The seek bar max and the update loop are left untouched.
            mPlayer.release();
            mPlayer = null;
            return;
        }

        mSeekBar.setMax(mPlayer.getDuration());
        // This starts the one-second update loop. Pausing does not cancel the loop, which is why
        // the resume branch above does not repost it.
        mHandler.post(mRunnable);
    }

    private void pausePlaying(){
        // Pausing only happens while the player is actually playing; otherwise the call does
        // nothing.
        if(mPlayer != null && mPlayer.isPlaying()) {
            mPlayer.pause();
        }
    }

    private void stopPlaying() {
        // Callbacks are cancelled first so that no further position updates are scheduled once the
        // player is gone.
        mHandler.removeCallbacks(mRunnable);
        if(mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
    }

    @Override
    public void onDestroyView() {
        // The player is released before the view is torn down.
        stopPlaying();
        super.onDestroyView();
    }

    SeekBar.OnSeekBarChangeListener onSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // The runnable's own setProgress calls also reach this listener, with fromUser false.
            // Filtering them out keeps each tick from seeking the player back to its own position.
            if(mPlayer != null && fromUser) {
                mPlayer.seekTo(progress);
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    };
}
