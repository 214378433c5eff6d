/*
 * Shows whether sync sign-in credentials are stored and reports which state the user asked to
 * switch to. refresh() reads the email, password and sync date from CSettings and sets the button
 * text, the title and whether the time and loading image are visible. A tap on the button only
 * tells the listener the opposite of the current state. Nothing here writes the settings, so the
 * view changes only when refresh() runs again. The child views are bound in onFinishInflate, so
 * refresh() must not be called before inflation finishes.
 */
package com.mibetro.schedule.views.ui;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mibetro.schedule.R;
import com.mibetro.schedule.utils.CDateUtils;
import com.mibetro.schedule.utils.CSettings;

import java.util.Date;

public class UISyncView extends LinearLayout {
    private TextView txtTitle = null;
    private TextView txtSyncTime = null;
    private ImageView imgLoading = null;
    private Button btnAction = null;
    private OnActionListener onActionListener = null;
    /**
     * Loaded once per instance by the field initializer, which runs after the super constructor
     * has set the context that getContext() reads.
     */
    Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.rotate_360_degree);


    public UISyncView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        txtTitle = (TextView) findViewById(R.id.syncTitle);
        txtSyncTime = (TextView) findViewById(R.id.txtSyncDate);
        imgLoading = (ImageView) findViewById(R.id.loadingImage);
        btnAction = (Button) findViewById(R.id.btnAction);
        btnAction.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onActionListener != null) {
                    // The requested state is the opposite of the current one: with both email and
                    // password stored, isIn() is true and OUTSIDE is sent.
                    onActionListener.onAction(isIn() ? SyncState.OUTSIDE : SyncState.INSIDE);
                }
            }
        });
        super.onFinishInflate();

    }

    public enum SyncState {
        INSIDE, OUTSIDE
    }


    public void refresh() {
        boolean isIn = isIn();
        btnAction.setText(getResources().getString(isIn ? R.string.sign_out : R.string.sign_in));
        txtTitle.setText(!isIn ? getResources().getString(R.string.sync_title_description) : CSettings.getInstance().getSyncEmail());
        Date sysnTime = CSettings.getInstance().getSyncDate();

        // The time and loading image appear only when signed in and a sync date exists; signed in
        // with no stored date hides both.
        txtSyncTime.setVisibility(sysnTime != null && isIn ? View.VISIBLE : View.GONE);
        imgLoading.setVisibility(sysnTime != null && isIn ? View.VISIBLE : View.GONE);
        // The text is set even while the view is hidden; with no date it becomes an empty string.
        txtSyncTime.setText(sysnTime != null ? CDateUtils.dateToString(CDateUtils.DAY_TIME_FORMAT_FORMATTER, sysnTime) : "");

    }

    /**
     * Signed in means both email and password are non-empty. TextUtils.isEmpty treats null and
     * zero length alike, so either one missing counts as signed out.
     */
    private boolean isIn() {
        String email = CSettings.getInstance().getSyncEmail();
        String password = CSettings.getInstance().getSyncPassword();
        return !TextUtils.isEmpty(email) && !TextUtils.isEmpty(password);
    }


    public void setOnActionListener(OnActionListener onActionListener) {
        this.onActionListener = onActionListener;
    }

    public void animatedLoading(boolean isAnimated) {
    }

    public interface OnActionListener {
        void onAction(SyncState actionType);
    }
}
