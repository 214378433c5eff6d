/*
 * A lesson slot view that holds a lesson text and an add button. After inflation it binds the text
 * view and wires the add button. Clicks on that button go to the registered
 * OnAddLessonClickListener together with this view, so one listener can serve several slots.
 * setLesson fills the slot, and isAddedLesson reports whether it holds text.
 */
package com.mibetro.windows.activity_secondary.addlesson.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mibetro.schedule.R;
import com.mibetro.utils.CUtils;

public class UIAddLesson extends LinearLayout {
    /*********************************************************************************************/
    /*                                            Interfaces                                     */
    /*********************************************************************************************/
    public interface OnAddLessonClickListener {
        void OnAddLessonClick(UIAddLesson lessonView);
    }

    /**
     * Optional; while it is null, clicks on the add button are ignored.
     */
    private OnAddLessonClickListener mOnAddLessonClickListener;

    /*********************************************************************************************/
    /*                                           Variables                                       */
    /*********************************************************************************************/
    private TextView mTxtLesson;

    public UIAddLesson(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnAddLessonClickListener(OnAddLessonClickListener l) {
        mOnAddLessonClickListener = l;
    }

    @SuppressWarnings("deprecation")
    @Override
    protected void onFinishInflate() {
        // Views are bound before super.onFinishInflate, so setLesson and isAddedLesson work only
        // once inflation has finished.
        mTxtLesson = (TextView) findViewById(R.id.txtLesson);
        //Button add lesson
        TextView txtAddLesson = (TextView) findViewById(R.id.txtAddLesson);
        txtAddLesson.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mOnAddLessonClickListener != null)
                    mOnAddLessonClickListener.OnAddLessonClick(UIAddLesson.this);
            }
        });
        super.onFinishInflate();
    }

    public void setLesson(String lesson) {
        mTxtLesson.setText(lesson);
    }

    public boolean isAddedLesson() {
        // A slot counts as filled when its text is non-null and CUtils.isEmpty rejects its string
        // form.
        return (mTxtLesson.getText() != null && !CUtils.isEmpty(mTxtLesson.getText().toString()));
    }
}
