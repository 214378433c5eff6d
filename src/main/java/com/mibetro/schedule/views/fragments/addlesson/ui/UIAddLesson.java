/*
 * Compound row that shows a lesson name and passes taps on its add icon to a registered listener.
 * It hands itself to the listener, so one listener can serve several rows. The child views are
 * looked up in onFinishInflate, so setLesson and isAddedLesson work only after inflation.
 */
package com.mibetro.schedule.views.fragments.addlesson.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mibetro.schedule.R;
import com.mibetro.schedule.utils.CUtils;

public class UIAddLesson extends LinearLayout {

    /**
     * UI
     * */
    private ImageView imgAddContact;
    private TextView mTxtLesson;

    /**
     * Global Variables
     * */

    private OnAddLessonClickListener mOnAddLessonClickListener;

    public void setOnAddLessonClickListener(OnAddLessonClickListener listener) {
        this.mOnAddLessonClickListener = listener;
    }

    public UIAddLesson(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        imgAddContact = findViewById(R.id.imgAddContact);
        mTxtLesson = findViewById(R.id.txtLesson);
        imgAddContact.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // If no listener is set, the tap is ignored.
                if(mOnAddLessonClickListener != null) {
                    mOnAddLessonClickListener.OnAddLessonClick(UIAddLesson.this);
                }
            }
        });
        super.onFinishInflate();
    }

    public void setLesson(String lesson) {
        mTxtLesson.setText(lesson);
    }

    public boolean isAddedLesson() {
        // A row counts as added once its text is non-empty by CUtils.isEmpty. For example, after
        // setLesson with a non-empty name it returns true; with "" it returns false.
        return mTxtLesson.getText() != null && !CUtils.isEmpty(mTxtLesson.getText().toString());
    }

    /**IMPLEMENT
     * IMPLEMENT <OnAddLessonClickListener>
     * */
    public interface OnAddLessonClickListener {
        void OnAddLessonClick(UIAddLesson mAddLesson);
    }
}
