/*
 * Search bar for filtering. Each edit of its text field is forwarded to an OnFilterListener as the
 * match string. A clear button empties the field, and a discard button reports itself to the
 * listener. setHidden switches the bar between visible and invisible, with an optional fade.
 * Callbacks are dropped while no listener is set.
 */
package com.mibetro.schedule.views.ui;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.mibetro.schedule.R;

public class UIFilterView extends RelativeLayout implements View.OnClickListener {

	private OnFilterListener mFilterListener = null;
	private EditText         mEditText       = null;

	public UIFilterView( Context context, AttributeSet attrs ) {
		super( context, attrs );
	}

	public interface OnFilterListener {
		void onDiscard( View view );

		void onTextChange( String matchStr );
	}

	@Override
	protected void onFinishInflate() {

		findViewById( R.id.imgCancelText ).setOnClickListener( this );
		findViewById( R.id.imgDiscard ).setOnClickListener( this );

		mEditText = (EditText) findViewById( R.id.txtContactFilter );
		// Only onTextChanged forwards the text; the other two watcher callbacks do nothing.
		mEditText.addTextChangedListener( new TextWatcher() {

			@Override
			public void onTextChanged( CharSequence s, int start, int before, int count ) {
				if( mFilterListener != null )
					mFilterListener.onTextChange( s.toString() );
			}

			@Override
			public void beforeTextChanged( CharSequence s, int start, int count, int after ) {

			}

			@Override
			public void afterTextChanged( Editable s ) {

			}
		} );

		super.onFinishInflate();
	}

	@Override
	public void onClick( View v ) {
		switch( v.getId() ) {
		case R.id.imgCancelText:
			// setText also runs the watcher, so the listener first sees the empty string and then
			// null from the next line.
			mEditText.setText( "" );
			if( mFilterListener != null )
				mFilterListener.onTextChange( null );

			break;
		case R.id.imgDiscard:
			if( mFilterListener != null )
				mFilterListener.onDiscard( v );

			break;
		}
	}

	public void setOnFilterListener( OnFilterListener listener ) {
		mFilterListener = listener;
	}

	public void setHidden( final boolean hide, boolean animeed ) {

		// True only when the request changes the state: showing an INVISIBLE bar or hiding one
		// that is not INVISIBLE. A GONE bar counts as not INVISIBLE, so setHidden(false, ...)
		// leaves it GONE.
		boolean visible =
				(getVisibility() == View.INVISIBLE && !hide) || (getVisibility() != View.INVISIBLE && hide);
		if( visible ) {
			if( animeed ) {

				Animation animation = AnimationUtils.loadAnimation( getContext(), hide ? R.anim.fade_out : R.anim.fade_in );
				animation.setAnimationListener( new Animation.AnimationListener() {
					@Override
					public void onAnimationStart( Animation animation ) {
						// The fade itself does not change visibility, so the bar is made visible
						// when either fade starts, and the field is cleared and focused.
						UIFilterView.this.setVisibility( View.VISIBLE );
						mEditText.setText( "" );
						mEditText.requestFocus();
					}

					@Override
					public void onAnimationEnd( Animation animation ) {
						if( hide ) {
							// Only a fade-out ends in INVISIBLE; a fade-in leaves the bar VISIBLE.
							UIFilterView.this.setVisibility( View.INVISIBLE );
						}
					}

					@Override
					public void onAnimationRepeat( Animation animation ) {

					}
				} );
				startAnimation( animation );
			} else
				setVisibility( hide ? View.INVISIBLE : View.VISIBLE );
		}
	}
}
