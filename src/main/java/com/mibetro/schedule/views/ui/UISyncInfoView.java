/*
 * Overlay that plays a circular reveal on an inner view from a point near the sync icon, then
 * after a pause shrinks it back and hides itself. startAnimation makes the overlay visible and
 * asks show to run. show needs the size and screen position recorded in onSizeChanged, so a
 * request made before that is kept in needAnimStart and replayed there. When the reveal ends, its
 * listener calls hide, which shrinks the circle after 2500 ms and sets the overlay GONE. Every
 * touch on the overlay is consumed.
 */
package com.mibetro.schedule.views.ui;

import android.content.Context;
import android.graphics.Point;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.mibetro.schedule.R;
import com.mibetro.schedule.views.ui.reveal.RevealFrameLayout;
import com.mibetro.schedule.views.ui.reveal.animation.SupportAnimator;
import com.mibetro.schedule.views.ui.reveal.animation.ViewAnimationUtils;

public class UISyncInfoView extends FrameLayout {

	private int SHOW_ANIM_DURATION = 300;
	private int HIDE_ANIM_DURATION = 300;

	/**
	 * The reveal centre and icon size come from the same dimension resources that position the
	 * marker in UISyncInfoLayout.
	 */
	private int pX = getResources().
			getDimensionPixelSize( R.dimen.info_point_left_marging );
	private int py = getResources().
			getDimensionPixelSize( R.dimen.info_point_top_marging );
	private int size = getResources().
			getDimensionPixelSize( R.dimen.sync_icon_size );

	private RevealFrameLayout   revealContainer = null;
	private Point               toolbarSize     = new Point();
	private Point               toolbarPos      = new Point();
	private SupportAnimator     supportAnimator = null;
	private View                hideView        = null;
	private boolean             needAnimStart   = false;
	private boolean             canAnimStart    = false;

	public UISyncInfoView( @NonNull Context context, @Nullable AttributeSet attrs ) {
		super( context, attrs );
	}

	@Override
	protected void onFinishInflate() {

		revealContainer = (RevealFrameLayout) findViewById( R.id.revealContainer );
		hideView = findViewById( R.id.view );

		super.onFinishInflate();
	}

	@Override
	protected void onSizeChanged( int w, int h, int oldw, int oldh ) {
		super.onSizeChanged( w, h, oldw, oldh );

		toolbarSize.set( w, h );

		int[] pos = new int[2];
		// The reveal container's screen position is stored so that show and hide can shift the
		// centre's y into the container's own coordinates.
		revealContainer.getLocationOnScreen( pos );
		toolbarPos.set( pos[0], pos[1] );

		// From here on show can run; a request made earlier is replayed just below.
		canAnimStart = true;

		if( needAnimStart )
			show();
	}

	public void startAnimation() {

		setVisibility( View.VISIBLE );
		revealContainer.setVisibility( View.VISIBLE );
		show();
	}

	private void show() {
		if( canAnimStart ) {
			// Centre of the icon, e.g. pX 16 and size 48 give cX 40; cY also subtracts the
			// container's screen y.
			int cX = pX + size / 2;
			int cY = py + size / 2 - toolbarPos.y;

			// The radius grows from half the icon size to the view height.
			SupportAnimator reveal = ViewAnimationUtils.createCircularReveal( hideView, cX, cY, size / 2, toolbarSize.y, 1 );
			reveal.setDuration( SHOW_ANIM_DURATION );
			reveal.addListener( new SupportAnimator.SimpleAnimatorListener() {
				@Override
				public void onAnimationEnd() {
					hide( 2500 );
				}

				@Override
				public void onAnimationStart() {

				}
			} );
			reveal.start();
		}

		// Flips the pending flag: a call before the first size pass sets it to true so that
		// onSizeChanged calls show again, and that call sets it back to false.
		needAnimStart = !needAnimStart;
	}

	private void hide( final long delay ) {

		int cX = pX + size / 2;
		int cY = py + size / 2 - toolbarPos.y;

		// Same centre as show, with the radii swapped so the circle shrinks from the view height
		// back to the icon size.
		supportAnimator = ViewAnimationUtils.createCircularReveal( hideView, cX, cY, toolbarSize.y, size / 2, 1 );
		supportAnimator.setDuration( HIDE_ANIM_DURATION );
		supportAnimator.setStartDelay( delay );

		supportAnimator.addListener( new SupportAnimator.SimpleAnimatorListener() {

			@Override
			public void onAnimationStart() {
				setVisibility( View.VISIBLE );
			}

			@Override
			public void onAnimationEnd() {
				// Both end and cancel drop the animator and set the overlay GONE.
				supportAnimator = null;
				setVisibility( View.GONE );
			}

			@Override
			public void onAnimationCancel() {
				supportAnimator = null;
				setVisibility( View.GONE );
			}
		} );

		supportAnimator.start();
	}

	@Override
	public boolean onTouchEvent( MotionEvent event ) {
		// consume all touches
		return true;
	}
}
