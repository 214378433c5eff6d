// Stands in for SwipeRevealLayout of the swipe-reveal-layout library (com.chauthai.swipereveallayout),
// which cannot be had. Own code with only the members the app calls.
package com.support.ui.widgets.swipereveallayout;

import android.content.Context;
import android.graphics.Canvas;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Row with two children: the first (secondary) view lies behind at the right edge, the second
 * (main) view covers the row. Dragging the main view to the left reveals the secondary view.
 */
public class SwipeRevealLayout extends FrameLayout {

    /** Told when the row ends up open or closed (used by ViewBinderHelper). */
    interface OnStateChangeListener {
        void onStateChanged(SwipeRevealLayout layout, boolean open);
    }

    private final ViewDragHelper mDragHelper;
    private View mSecondaryView;
    private View mMainView;
    // Left edge of the main view: 0 when closed, -secondary width when open.
    private int mMainLeft = 0;
    private boolean mLockDrag = false;
    private boolean mOpen = false;
    private OnStateChangeListener mStateListener;

    public SwipeRevealLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDragHelper = ViewDragHelper.create(this, 1.0f, new DragCallback());
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (getChildCount() >= 2) {
            mSecondaryView = getChildAt(0);
            mMainView = getChildAt(1);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (mMainView == null) {
            return;
        }
        int width = right - left;
        mSecondaryView.layout(width - mSecondaryView.getMeasuredWidth(), mSecondaryView.getTop(),
                width, mSecondaryView.getBottom());
        if (mOpen && mDragHelper.getViewDragState() == ViewDragHelper.STATE_IDLE) {
            mMainLeft = -mSecondaryView.getWidth();
        }
        mMainView.offsetLeftAndRight(mMainLeft - mMainView.getLeft());
    }

    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        // The secondary view is drawn only where the main view has moved away from it.
        if (child == mSecondaryView) {
            canvas.save();
            canvas.clipRect(mMainView.getRight(), 0, getWidth(), getHeight());
            boolean result = super.drawChild(canvas, child, drawingTime);
            canvas.restore();
            return result;
        }
        return super.drawChild(canvas, child, drawingTime);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (mLockDrag || mMainView == null) {
            return super.onInterceptTouchEvent(ev);
        }
        return mDragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mLockDrag || mMainView == null) {
            return super.onTouchEvent(event);
        }
        mDragHelper.processTouchEvent(event);
        // A tap stays a click of the row; once a drag or settle has begun the click is cancelled.
        if (mDragHelper.getViewDragState() == ViewDragHelper.STATE_IDLE) {
            super.onTouchEvent(event);
        } else {
            MotionEvent cancel = MotionEvent.obtain(event);
            cancel.setAction(MotionEvent.ACTION_CANCEL);
            super.onTouchEvent(cancel);
            cancel.recycle();
        }
        return true;
    }

    @Override
    public void computeScroll() {
        if (mDragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    public void close(boolean animation) {
        setOpen(false, animation);
    }

    void open(boolean animation) {
        setOpen(true, animation);
    }

    public boolean isClosed() {
        return !mOpen && mMainLeft == 0;
    }

    public void setLockDrag(boolean lock) {
        mLockDrag = lock;
    }

    void setOnStateChangeListener(OnStateChangeListener listener) {
        mStateListener = listener;
    }

    private void setOpen(boolean open, boolean animation) {
        mOpen = open;
        if (mMainView != null) {
            int target = open ? -mSecondaryView.getWidth() : 0;
            if (animation) {
                if (mDragHelper.smoothSlideViewTo(mMainView, target, mMainView.getTop())) {
                    ViewCompat.postInvalidateOnAnimation(this);
                }
            } else {
                mDragHelper.abort();
                mMainLeft = target;
                mMainView.offsetLeftAndRight(target - mMainView.getLeft());
                invalidate();
            }
        }
        if (mStateListener != null) {
            mStateListener.onStateChanged(this, open);
        }
    }

    private class DragCallback extends ViewDragHelper.Callback {

        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            return !mLockDrag && child == mMainView;
        }

        @Override
        public int getViewHorizontalDragRange(View child) {
            return mSecondaryView.getWidth();
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            return Math.max(-mSecondaryView.getWidth(), Math.min(0, left));
        }

        @Override
        public int clampViewPositionVertical(View child, int top, int dy) {
            return child.getTop();
        }

        @Override
        public void onViewCaptured(View capturedChild, int activePointerId) {
            // A started drag keeps the touches from the list that holds the row.
            getParent().requestDisallowInterceptTouchEvent(true);
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            mMainLeft = left;
            invalidate();
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            // A fling decides by its direction; otherwise the row opens when dragged past half
            // of the secondary view.
            boolean open;
            if (xvel < -mDragHelper.getMinVelocity()) {
                open = true;
            } else if (xvel > mDragHelper.getMinVelocity()) {
                open = false;
            } else {
                open = mMainLeft < -mSecondaryView.getWidth() / 2;
            }
            mOpen = open;
            mDragHelper.settleCapturedViewAt(open ? -mSecondaryView.getWidth() : 0, releasedChild.getTop());
            ViewCompat.postInvalidateOnAnimation(SwipeRevealLayout.this);
            if (mStateListener != null) {
                mStateListener.onStateChanged(SwipeRevealLayout.this, open);
            }
        }
    }
}
