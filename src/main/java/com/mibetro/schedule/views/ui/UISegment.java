/*
 * Segment item that finds its own TextView and ImageView children and lets callers set the title
 * text and the icon.
 */
package com.mibetro.schedule.views.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class UISegment extends LinearLayout {

	private TextView  mTitle = null;
	private ImageView mIcon  = null;

	public UISegment( Context context ) {
		super( context );
		// For an inflated layout the children are not attached yet here, so onFinishInflate runs
		// setup again once they are.
		setup();
	}

	public UISegment( Context context, AttributeSet attrs ) {
		super( context, attrs );
		setup();
	}

	@Override
	protected void onFinishInflate() {
		setup();
		super.onFinishInflate();
	}

	protected void setup() {
		// If several children match, the last TextView and the last ImageView win; with no match
		// the field stays null and the matching setter fails.
		for( int i = 0; i < getChildCount(); i++ ) {
			View v = getChildAt( i );
			if( v instanceof TextView )
				mTitle = (TextView) v;
			else if( v instanceof ImageView )
				mIcon = (ImageView) v;
		}
	}

	public void setText( String text ) {
		mTitle.setText( text );
	}

	public void setIconRes( int resID ) {
		mIcon.setImageResource( resID );
	}
}
