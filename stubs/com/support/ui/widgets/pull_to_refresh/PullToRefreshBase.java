// Stands in for PullToRefreshBase of the Android-PullToRefresh library (com.handmark.pulltorefresh.library),
// vendored by the app as com.support.ui.widgets.pull_to_refresh, which cannot be had. Own code with only
// the members the app calls, plus the header/footer texts the app added.
package com.support.ui.widgets.pull_to_refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Wraps a scrolling view. Pulling past its top (PULL_FROM_START) or its bottom (PULL_FROM_END)
 * moves the content and shows the header or footer text. While pulling, the state is
 * OVERSCROLLING below the threshold (the header height) and RELEASE_TO_REFRESH past it; letting go
 * springs back and gives RESET. Every change of state goes to the OnPullEventListener with the
 * pull's mode. Children declared in the layout file are put into the scrolling view.
 */
public abstract class PullToRefreshBase<T extends View> extends FrameLayout {

    public enum State {
        RESET, OVERSCROLLING, RELEASE_TO_REFRESH
    }

    public enum Mode {
        PULL_FROM_START, PULL_FROM_END
    }

    public interface OnPullEventListener<V extends View> {
        void onPullEvent(PullToRefreshBase<V> refreshView, State state, Mode mode);
    }

    // The content follows the finger at half its speed.
    private static final float FRICTION = 2f;
    private static final int LABEL_HEIGHT_DP = 64;

    private final T mRefreshableView;
    private final TextView mHeaderView;
    private final TextView mFooterView;
    private final int mTouchSlop;
    private final int mLabelHeight;

    private OnPullEventListener<T> mOnPullEventListener;
    private State mState = State.RESET;
    private Mode mMode;
    private float mInitialY;
    private boolean mIsBeingDragged = false;

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mLabelHeight = (int) (LABEL_HEIGHT_DP * getResources().getDisplayMetrics().density);

        mRefreshableView = createRefreshableView(context, attrs);
        super.addView(mRefreshableView, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        mHeaderView = createLabel(context, Gravity.TOP);
        mFooterView = createLabel(context, Gravity.BOTTOM);
        setPullOffset(0);
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    private TextView createLabel(Context context, int gravity) {
        TextView label = new TextView(context);
        label.setGravity(Gravity.CENTER);
        super.addView(label, -1, new LayoutParams(LayoutParams.MATCH_PARENT, mLabelHeight, gravity));
        return label;
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        // Children from the layout file belong to the scrolling view.
        ((ViewGroup) mRefreshableView).addView(child, index, params);
    }

    public void setOnPullEventListener(OnPullEventListener<T> listener) {
        mOnPullEventListener = listener;
    }

    public void setHeaderText(String text) {
        mHeaderView.setText(text);
    }

    public void setFooterText(String text) {
        mFooterView.setText(text);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mInitialY = ev.getY();
                mIsBeingDragged = false;
                break;
            case MotionEvent.ACTION_MOVE:
                checkPullStart(ev.getY());
                break;
        }
        return mIsBeingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mInitialY = event.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!mIsBeingDragged) {
                    checkPullStart(event.getY());
                } else {
                    float offset = (event.getY() - mInitialY) / FRICTION;
                    offset = mMode == Mode.PULL_FROM_START ? Math.max(0, offset) : Math.min(0, offset);
                    setPullOffset(offset);
                    setState(Math.abs(offset) >= mLabelHeight ? State.RELEASE_TO_REFRESH : State.OVERSCROLLING);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mIsBeingDragged) {
                    mIsBeingDragged = false;
                    mRefreshableView.animate().translationY(0);
                    mHeaderView.animate().translationY(-mLabelHeight);
                    mFooterView.animate().translationY(mLabelHeight);
                    setState(State.RESET);
                }
                return true;
        }
        return false;
    }

    /**
     * A pull starts when the finger has moved past the touch slop towards an edge the scrolling
     * view cannot scroll beyond.
     */
    private void checkPullStart(float y) {
        float dy = y - mInitialY;
        if (dy > mTouchSlop && !mRefreshableView.canScrollVertically(-1)) {
            startPull(Mode.PULL_FROM_START, y);
        } else if (dy < -mTouchSlop && !mRefreshableView.canScrollVertically(1)) {
            startPull(Mode.PULL_FROM_END, y);
        }
    }

    private void startPull(Mode mode, float y) {
        mMode = mode;
        mInitialY = y;
        mIsBeingDragged = true;
        // A spring-back still running would undo the new pull.
        mRefreshableView.animate().cancel();
        mHeaderView.animate().cancel();
        mFooterView.animate().cancel();
        setState(State.OVERSCROLLING);
    }

    private void setPullOffset(float offset) {
        mRefreshableView.setTranslationY(offset);
        mHeaderView.setTranslationY(offset - mLabelHeight);
        mFooterView.setTranslationY(offset + mLabelHeight);
    }

    private void setState(State state) {
        if (mState != state) {
            mState = state;
            if (mOnPullEventListener != null) {
                mOnPullEventListener.onPullEvent(this, state, mMode);
            }
        }
    }
}
