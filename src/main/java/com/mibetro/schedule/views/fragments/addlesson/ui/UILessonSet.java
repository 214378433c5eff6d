/*
 * Form block for a lesson's title and room, with an optional color toggle button. onFinishInflate
 * finds the views and wires them up. The title field autocompletes from DBHelper.getAllContents,
 * and a tap or focus on either field notifies the listener. Each title edit tells the listener
 * whether the title is now non-empty and recolors the title with the color DBHelper maps that text
 * to, or black when it is empty. The color button toggles its selected state and reports the
 * click. hideColorPicker and clear undo that state through the same callback.
 */
package com.mibetro.schedule.views.fragments.addlesson.ui;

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

import com.mibetro.schedule.R;
import com.mibetro.schedule.model.database.entities.DBHelper;
import com.mibetro.schedule.utils.CUtils;
import com.mibetro.schedule.views.ui.text_viewes.UIAutoCompleteTextEdit;
import com.mibetro.schedule.views.ui.text_viewes.UITextEdit;

public class UILessonSet extends LinearLayout {

    /**
     * UI
     */
    private ImageButton mImgBtnColor;
    private UIAutoCompleteTextEdit mEditTitle;
    private UITextEdit mEditRoom;

    private LessonSetListener mLessonSetListener;

    public void setLessonSetListener(LessonSetListener listener) {
        this.mLessonSetListener = listener;
    }

    public UILessonSet(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The lesson is valid when the title field is non-empty, as CUtils.isEmpty judges the view
     * itself.
     */
    public boolean isValid() {
        return !CUtils.isEmpty(mEditTitle);
    }

    public String getTitle() {
        return mEditTitle.getText().toString();
    }

    public void setTitle(String lesson) {
        mEditTitle.setText(lesson);
    }

    public String getRoom() {
        return mEditRoom.getText().toString();
    }

    public void setRoom(String room) {
        mEditRoom.setText(room);
    }

    /**
     * Clearing the title fires the text watcher, which reports an invalid lesson when a listener
     * is set. Black is also set here directly for the case where no listener is registered.
     */
    public void clear() {
        mEditTitle.setText("");
        mEditRoom.setText("");
        mEditTitle.setTextColor(Color.BLACK);
        hideColorPicker();
    }

    @Override
    protected void onFinishInflate() {
        // UI
        mImgBtnColor = findViewById(R.id.imgBtnColor);
        mEditTitle = findViewById(R.id.editTitle);
        mEditRoom = findViewById(R.id.editRoom);

        setup();
        super.onFinishInflate();
    }

    protected void setup() {
        // The color button is optional in the layout. Without it nothing toggles, and
        // isColorSelected returns false.
        if (null != mImgBtnColor) {
            mImgBtnColor.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != mLessonSetListener) {
                        // The selected state flips only when a listener exists, so the button
                        // state and the listener's reaction always change together.
                        v.setSelected(!v.isSelected());
                        mLessonSetListener.OnChangeColorClick(v);
                    }
                }
            });
        }
        // Suggestions are loaded only once, here. Contents added to the database later are not
        // offered by this view.
        refreshEditTitleContent();
        mEditTitle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != mLessonSetListener) {
                    mLessonSetListener.OnEditTextFocused();
                }
                // The suggestion list opens on every tap, not only after typing.
                mEditTitle.showDropDown();
            }
        });
        mEditRoom.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != mLessonSetListener) {
                    mLessonSetListener.OnEditTextFocused();
                }
            }
        });
        mEditRoom.setTextEditListener(new UITextEdit.CTextEditListener() {
            @Override
            public boolean onShouldReturnEditText(UITextEdit editText, KeyEvent key) {
                // Only the Enter key answers true; every other key answers false. The title field
                // below uses the same rule.
                if (key.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                    return true;
                }
                return false;
            }
            @Override
            public void onBeginEditText(UITextEdit editText) {
            }

            @Override
            public void onEndEditText(UITextEdit editText) {
            }
        });
        mEditTitle.setAutoCompleteTextEditListener(new UIAutoCompleteTextEdit.IAutoCompleteTextEditListener() {
            @Override
            public boolean onShouldReturnEditText(UIAutoCompleteTextEdit field, KeyEvent event) {
                if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                    return true;
                }
                return false;
            }

            @Override
            public void onBeginEditText(UIAutoCompleteTextEdit editText) {
                if (null != mLessonSetListener) {
                    mLessonSetListener.OnEditTextFocused();
                }
                // Focusing the title also opens the suggestions, the same as the tap handler
                // above.
                mEditTitle.showDropDown();
            }

            @Override
            public void onEndEditText(UIAutoCompleteTextEdit editText) {
            }
        });
        mEditTitle.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) { }

            @Override
            public void afterTextChanged(Editable s) {
                if (null != mLessonSetListener) {
                    // The validity flag and the color choice both use the same CUtils.isEmpty
                    // test.
                    boolean empty = CUtils.isEmpty(s);
                    mLessonSetListener.OnLessonChanged(!empty);
                    // Non-empty text is colored by looking up DBHelper's index for the whole
                    // string and resolving it through CUtils.getColorRes. Empty text falls back to
                    // black. None of this runs without a listener.
                    int color = !empty ? ContextCompat.getColor(getContext(), CUtils.getColorRes(DBHelper.getHelperIndex(s.toString())))
                            : Color.BLACK;
                    mEditTitle.setTextColor(color);
                }
            }
        });
    }

    public boolean isColorSelected() {
        return (null != mImgBtnColor) && mImgBtnColor.isSelected();
    }

    public void hideColorPicker() {
        // Returns early when the button is absent or not selected, so the listener is called only
        // when the button was selected.
        if (!isColorSelected() || null==mImgBtnColor) {
            return;
        }
        mImgBtnColor.setSelected(false);
        // Reuses the button's click callback, so the listener reacts the same way it does to a
        // user toggle.
        mLessonSetListener.OnChangeColorClick(mImgBtnColor);
    }

    private void refreshEditTitleContent() {
        String[] contents = DBHelper.getAllContents();
        // A null or empty array leaves the field without an adapter, so no suggestions appear.
        if(null != contents && contents.length > 0) {
            CLessonAdapter adapter = new CLessonAdapter(getContext(), R.layout.cell_lesson, R.id.txtTitle, contents);
            mEditTitle.setAdapter(adapter);
        }
    }

    public class CLessonAdapter extends ArrayAdapter<String> {

        public CLessonAdapter(Context context, int resource, int textViewResourceId, String[] objects) {
            super(context, resource, textViewResourceId, objects);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = super.getView(position, convertView, parent);
            // Colors each suggestion row the same way the title text is colored, using DBHelper's
            // index for that string.
            if (null != view) {
                String value = getItem(position);
                int index = DBHelper.getHelperIndex(value);
                int color = ContextCompat.getColor(getContext(), CUtils.getColorRes(index));
                TextView txt = view.findViewById(R.id.txtTitle);
                txt.setTextColor(color);
            }
            return view;
        }
    }

    /**
     * IMPLEMENT <LessonSetListener>
     */
    public interface LessonSetListener {
        void OnChangeColorClick(View view);
        void OnLessonChanged(boolean isValid);
        void OnEditTextFocused();
    }

    /**
     * The color is set directly. If a listener is registered, the next title edit recolors the
     * text through the watcher.
     */
    public void setTitleColor(int color) {
        mEditTitle.setTextColor(color);
    }
}
