/*
 * Frame layout that paints a white marker behind its children: a filled circle at a point set by
 * dimension resources, and a rounded line from that point to the view's horizontal centre at a
 * fixed height. Both paints are built once in the constructor. The width used for the line end
 * comes from onSizeChanged.
 */
package com.mibetro.schedule.views.ui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.mibetro.schedule.R;

public class UISyncInfoLayout extends FrameLayout {

	private Paint pLine  = null;
	private Paint pPoint = null;
	private int   height = 0;
	private int   width  = 0;

	public UISyncInfoLayout( Context context, AttributeSet attrs ) {
		super( context, attrs );
		initPaints();
	}

	@Override
	protected void onFinishInflate() {

		// Requests a redraw once the children have been added.
		invalidate();
		super.onFinishInflate();
	}

	@Override
	protected void onSizeChanged( int w, int h, int oldw, int oldh ) {
		super.onSizeChanged( w, h, oldw, oldh );
		// Kept for onDraw; until the first size pass the width is 0, so the line would end at x 0.
		height = h;
		width = w;
	}

	private void initPaints() {
		pLine = new Paint( Paint.ANTI_ALIAS_FLAG );
		pLine.setStyle( Paint.Style.STROKE );
		pLine.setStrokeWidth( 4f );
		pLine.setColor( ContextCompat.getColor( getContext(), R.color.white ) );
		pLine.setDither( true );
		pLine.setStrokeJoin( Paint.Join.ROUND );
		pLine.setStrokeCap( Paint.Cap.ROUND );
		pLine.setAntiAlias( true );

		pPoint = new Paint();
		pPoint = new Paint( Paint.ANTI_ALIAS_FLAG );
		pPoint.setStyle( Paint.Style.FILL_AND_STROKE );
		pPoint.setStrokeWidth( 1f );
		pPoint.setColor( ContextCompat.getColor( getContext(), R.color.white ) );
		pPoint.setDither( true );
		pPoint.setStrokeJoin( Paint.Join.ROUND );
		pPoint.setStrokeCap( Paint.Cap.ROUND );
		pPoint.setAntiAlias( true );
	}

	@Override
	protected void onDraw( Canvas canvas ) {
		Resources r = getResources();

		if( r != null && canvas != null ) {
			int point_left_marging = r.getDimensionPixelSize( R.dimen.info_point_left_marging );
			int point_top_marging = r.getDimensionPixelSize( R.dimen.info_point_top_marging );
			int point_radius = r.getDimensionPixelSize( R.dimen.info_point_radius );
			int point_end_y = r.getDimensionPixelSize( R.dimen.info_point_end_y );

			// These shapes are drawn before super.onDraw and before the children are dispatched,
			// so the children paint over the circle and line.
			canvas.drawCircle( point_left_marging, point_top_marging, point_radius, pPoint );
			// The line ends at half the width, e.g. x 540 for a 1080-pixel-wide view, and at the y
			// given by info_point_end_y.
			canvas.drawLine( point_left_marging, point_top_marging, width / 2, point_end_y, pLine );
		}

		super.onDraw( canvas );
	}
}
