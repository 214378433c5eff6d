/*
 * A lesson entry form made of a color toggle button, an autocomplete title field and a room field,
 * which reports user actions through one LessonSetListener. After inflation it binds the three
 * views, sets the typeface of both text fields and runs setup. Setup wires all click, edit and
 * text listeners and loads title suggestions from DBHelper.getAllContents. The title text and each
 * suggestion are colored by passing the title through DBHelper.getHelperIndex and
 * CUtils.getColorRes, with black for an empty title. clear resets both fields, the title color and
 * the color toggle.
 */
package com.mibetro.windows.activity_secondary.addlesson.ui;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mibetro.model.database.entities.DBHelper;
import com.mibetro.schedule.R;
import com.mibetro.ui.text_viewes.UIAutoCompleteTextEdit;
import com.mibetro.ui.text_viewes.UITextEdit;
import com.mibetro.utils.CUtils;

public class UILessonSet extends LinearLayout {
    /*********************************************************************************************/
    /*                                          Interfaces                                       */
    /*********************************************************************************************/

    public interface LessonSetListener {
        void OnChangeColorClick(View v);

        void OnEditTextFocused();

        void OnLessonChanged(boolean hasText);
    }

    /**
     * Optional; while it is null, the color button does not toggle and the title color does not
     * follow text changes.
     */
    private LessonSetListener mLessonSetListener;

    /*********************************************************************************************/
    /*                                          Variables                                        */
    /*********************************************************************************************/
    //View
    private ImageButton mImgBtnColor;
    private UIAutoCompleteTextEdit mEditTitle;
    private UITextEdit mEditRoom;

    /*********************************************************************************************/
    /*                                          Constructor                                      */
    /*********************************************************************************************/
    public UILessonSet(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLessonSetListener(LessonSetListener l) {
        mLessonSetListener = l;
    }

    /**
     * The color set here lasts only until the next title change, which recolors the text from the
     * title itself.
     */
    public void setTitleColor(int color) {
        mEditTitle.setTextColor(color);
    }

    @Override
    protected void onFinishInflate() {
        // All three views are bound first, because setup attaches listeners to them.
        mImgBtnColor = (ImageButton) findViewById(R.id.imgBtnColor);
        mEditTitle = (UIAutoCompleteTextEdit) findViewById(R.id.editTitle);
        mEditRoom = (UITextEdit) findViewById(R.id.editRoom);
        //Set font style
        mEditTitle.setTypeface(CUtils.font(5));
        mEditRoom.setTypeface(CUtils.font(5));
        //Setup view
        setup();
        super.onFinishInflate();
    }

    /**
     * The form is valid when CUtils.isEmpty rejects the title field; the room may stay empty.
     */
    public boolean isValid() {
        //Title should have content
        return (!CUtils.isEmpty(mEditTitle));
    }

    public String getTitle() {
        return mEditTitle.getText().toString();
    }

    public String getRoom() {
        return mEditRoom.getText().toString();
    }

    public void setTitle(String text) {
        mEditTitle.setText(text);
    }

    public void setRoom(String text) {
        mEditRoom.setText(text);
    }

    protected void setup() {
        //Show color picker if need
        mImgBtnColor.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toggle flips only when a listener exists, and the listener gets the button
                // after the flip, so isSelected tells it whether to show or hide the picker.
                if (mLessonSetListener != null) {
                    v.setSelected(!v.isSelected());
                    mLessonSetListener.OnChangeColorClick(v);
                }
            }
        });
        //Setup autocomplete title
        refreshEditTitleContent();
        // Tapping the title tells the listener that a field got focus, then opens the suggestions
        // without waiting for typed characters.
        mEditTitle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mLessonSetListener != null)
                    mLessonSetListener.OnEditTextFocused();
                mEditTitle.showDropDown();
            }
        });
        mEditRoom.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                //We have already focused - hide specified dialog, if need
                if (mLessonSetListener != null)
                    mLessonSetListener.OnEditTextFocused();
            }
        });
        // onShouldReturnEditText returns true only for the Enter key code, whatever the key
        // action. onBeginEditText does the same as a tap: it notifies the listener, then shows the
        // suggestions.
        mEditTitle.setAutoCompleteTextEditListener(new UIAutoCompleteTextEdit.IAutoCompleteTextEditListener() {
            @Override
            public boolean onShouldReturnEditText(UIAutoCompleteTextEdit textEdit, KeyEvent event) {
                //Return on enter key
                return event.getKeyCode() == KeyEvent.KEYCODE_ENTER;
            }

            @Override
            public void onEndEditText(UIAutoCompleteTextEdit textEdit) {

            }

            @Override
            public void onBeginEditText(UIAutoCompleteTextEdit textEdit) {
                //We have already focused - hide specified dialog, if need
                if (mLessonSetListener != null)
                    mLessonSetListener.OnEditTextFocused();
                mEditTitle.showDropDown();
            }
        });
        mEditTitle.addTextChangedListener(new TextWatcher() {
                                              @Override
                                              public void onTextChanged(CharSequence s, int start, int before, int count) {

                                              }

                                              @Override
                                              public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                                              }

                                              @Override
                                              public void afterTextChanged(Editable s) {
                                                  // Runs after every title change, including setText
                                                  // from setTitle and clear, but only does anything
                                                  // when a listener is set.
                                                  if (mLessonSetListener != null) {
                                                      boolean empty = CUtils.isEmpty(s);
                                                      mLessonSetListener.OnLessonChanged(!empty);
                                                      // Example: an emptied title reports false and turns
                                                      // the text black; a non-empty title is mapped to a
                                                      // helper index, then to a color resource, then to
                                                      // the color the text is drawn in.
                                                      int colorRes = Color.BLACK;
                                                      if (!empty)
                                                          colorRes = getResources().getColor(CUtils.getColorRes(DBHelper.getHelperIndex(s.toString())));
                                                      mEditTitle.setTextColor(colorRes);
                                                  }
                                              }
                                          }
        );
    }

    /**
     * Setting empty text fires afterTextChanged, which with a listener reports false and turns the
     * text black. The explicit black below covers the case without a listener, and hideColorPicker
     * closes an open picker.
     */
    public void clear() {
        mEditTitle.setText("");
        mEditRoom.setText("");
        mEditTitle.setTextColor(Color.BLACK);
        hideColorPicker();
    }

    public boolean isColorSelected() {
        return mImgBtnColor.isSelected();
    }

    /**
     * Acts only while the button is selected. It then clears the selection and calls
     * OnChangeColorClick as a click would, so the listener sees the button unselected.
     */
    public void hideColorPicker() {
        if (isColorSelected()) {
            mImgBtnColor.setSelected(false);
            mLessonSetListener.OnChangeColorClick(mImgBtnColor);
        }
    }

    private void refreshEditTitleContent() {
        // Stays null when there are no stored contents, so setAdapter(null) leaves the title
        // without suggestions.
        CLessonAdapter mAdapter = null;
        //Get all contents of lesson for autocomplete
        final String[] allContent = DBHelper.getAllContents();
        if (allContent != null && allContent.length > 0) {
            mAdapter = new CLessonAdapter(getContext(),
                    R.layout.cell_lesson, R.id.txtTitle, allContent);
        }

        mEditTitle.setAdapter(mAdapter);
    }

    /**
     * Suggestion adapter that draws each title in its lesson color, using the same mapping as the
     * title field.
     */
    public class CLessonAdapter extends ArrayAdapter<String> {

        public CLessonAdapter(Context context, int resource, int textViewResourceId, String[] objects) {
            super(context, resource, textViewResourceId, objects);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The base adapter inflates cell_lesson and puts the item text into txtTitle; only the
            // text color is changed here.
            View v = super.getView(position, convertView, parent);
            if (v != null) {
                int index = DBHelper.getHelperIndex(getItem(position));
                int color = ContextCompat.getColor(getContext(), CUtils.getColorRes(index));
                ((TextView) v.findViewById(R.id.txtTitle)).setTextColor(color);
            }
            return v;
        }
    }
}
