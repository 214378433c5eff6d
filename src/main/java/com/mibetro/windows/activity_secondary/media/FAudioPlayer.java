/*
 * Plays the audio file attached to a note and lets the user pause, resume and seek it.
 * onCreateView loads the note by the "ARG_NOTE_ID" argument and wires the controls in setup. The
 * MediaPlayer is created lazily on the first play, reused to resume after a pause, and released by
 * stopPlaying. Once playback has started, a Handler runnable copies the playback position into the
 * seek bar once a second until stopPlaying removes it.
 */
package com.mibetro.windows.activity_secondary.media;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.SeekBar;

import com.mibetro.asist.fragments.CBaseFragment;
import com.mibetro.model.database.data.CNote;
import com.mibetro.model.database.entities.DBNote;
import com.mibetro.schedule.R;
import com.mibetro.ui.UINavigation;

import java.io.IOException;

public class FAudioPlayer extends CBaseFragment
{
    private UINavigation mNavigation  = null;
    private ImageButton  mImgBtnPlay  = null;
    private SeekBar      mSeekBar     = null;

    /**
     * Null until playback first succeeds and again after stopPlaying; the click, seek and tick
     * handlers all check for null.
     */
    private MediaPlayer mPlayer  = null;
    private CNote mNote = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View root = inflater.inflate(R.layout.faudio_player, container, false);

        mNavigation  = (UINavigation)root.findViewById(R.id.navigationBar);
        mImgBtnPlay  = (ImageButton)root.findViewById(R.id.imgBtnPlay);
        mSeekBar     = (SeekBar)root.findViewById(R.id.seekPlaying);

        // Without the argument, or if the id matches no note, mNote stays null and the fragment
        // asks to be popped.
        Bundle args = getArguments();
        if(args != null && args.containsKey("ARG_NOTE_ID"))
        {
            String id = args.getString("ARG_NOTE_ID");
            mNote = DBNote.getItemBy(id);
        }

        if(mNote == null)
        {
            popFragment();
        }

        setup(root);

        return root;
    }

    protected void setup(View root)
    {
        mNavigation.setNavigationListener(new UINavigation.INavigationListener()
        {
            @Override
            public void onItemClick(UINavigation navigation, View item)
            {
                // Stopping before popping releases the player and ends the position updates.
                onPlay(false);
                popFragment(POP_FRAGMENT_ANIM);
            }
        });

        mImgBtnPlay.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if(v.getId() == R.id.imgBtnPlay)
                {
                    // The button's selected state marks playback: selected means pause, unselected
                    // means start or resume.
                    if(v.isSelected())
                    {
                        pausePlaying();
                    }
                    else
                    {
                        onPlay(true);
                        // If the player could not be prepared it is null; returning here leaves
                        // the button unselected so the next tap tries again.
                        if(mPlayer == null)
                            return;
                    }
                    v.setSelected(!v.isSelected());
                }
            }
        });

        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
        {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
            {
                // Only user drags seek; the runnable's own setProgress calls also arrive here,
                // with fromUser false, and must not move playback.
                if(mPlayer != null && fromUser)
                {
                    mPlayer.seekTo(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar)
            {
                //nothing to do here
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar)
            {
                //nothing to do here
            }
        });
    }

    private Handler mHandler = new Handler();
    // Updates the seek bar with the playback position once a second
    private Runnable mRunnable = new Runnable()
    {
        public void run()
        {
            if (mPlayer != null)
            {
                int mCurrentPosition = mPlayer.getCurrentPosition();
                mSeekBar.setProgress(mCurrentPosition);
            }

            // Reposts itself every time, so the loop runs until stopPlaying removes the callback.
            mHandler.postDelayed(this, 1000);
        }
    };


    private void onPlay(boolean start)
    {
        if (start)
        {
            startPlaying();
        }
        else
        {
            stopPlaying();
        }
    }


    /**
     * An existing player is just resumed from its paused position, so the seek bar maximum and the
     * updater loop are set up only on the first start.
     */
    private void startPlaying()
    {
        if(mPlayer != null)
        {
            mPlayer.start();
            return;
        }

        mPlayer = new MediaPlayer();
        try
        {
            // The note content holds a file name relative to the app's private files directory,
            // e.g. "a.3gp" becomes the files directory path followed by "/a.3gp".
            mPlayer.setDataSource(getActivity().getFilesDir().getAbsolutePath() + "/" + mNote.getContent());
            mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mPlayer.prepare();
            mPlayer.start();
        }
        catch (IOException e)
        {
            // On failure the half-built player is released and cleared so a later tap starts over
            // with a new one.
            Log.e("", "prepare() failed");
            mPlayer.release();
            mPlayer = null;
            return;
        }

        // Duration and position are both in milliseconds, so seek bar progress maps directly to
        // seekTo positions.
        mSeekBar.setMax(mPlayer.getDuration());
        mHandler.post(mRunnable);
    }

    @Override
    public void onDestroyView()
    {
        // Releases the player and stops the updater so neither keeps running against a destroyed
        // view.
        stopPlaying();
        super.onDestroyView();
    }

    private void pausePlaying()
    {
        if(mPlayer != null)
        {
            if(mPlayer.isPlaying())
                mPlayer.pause();
        }
    }

    /**
     * Can be called when nothing plays: removing an unposted callback and the null check make
     * repeated calls no-ops.
     */
    private void stopPlaying()
    {
        mHandler.removeCallbacks(mRunnable);
        if(mPlayer != null)
        {
            mPlayer.release();
            mPlayer = null;
        }
    }
}
