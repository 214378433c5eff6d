/*
 * Plain edit field that tracks whether it is being edited and reports begin and end events to one
 * listener. Taps, focus changes and releases of Back or an approved Enter drive these events, and
 * those keys also hide the soft keyboard. The handlers are installed in onFinishInflate, so they
 * work once that method has run, as after XML inflation.
 */
package com.mibetro.schedule.views.ui.text_viewes;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class UITextEdit extends EditText {

    /**
     * True while the field is being edited. It also sets whether the cursor is visible.
     */
    private boolean _active;
    /**
     * Optional listener. While it is null, no editing events are sent.
     */
    private CTextEditListener _listener;

    public UITextEdit(Context context) {
        super(context);
    }

    public interface CTextEditListener {
        /**
         * Called for every key event. Its result is the key handler's return value and lets Enter
         * finish editing.
         */
        boolean onShouldReturnEditText(UITextEdit editView, KeyEvent event);
        void onEndEditText(UITextEdit editView);
        void onBeginEditText(UITextEdit editView);
    }

    public UITextEdit(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UITextEdit(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setTextEditListener(CTextEditListener listener) {
        _listener = listener;
    }

    @Override
    protected void onFinishInflate() {

        _active = false;

        setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean shouldRetVal = false;
                // With no listener, Enter can never finish editing; only Back can.
                if (_listener != null) {
                    shouldRetVal = _listener.onShouldReturnEditText( UITextEdit.this, event);
                }
                // Editing ends on release of Back, or of Enter when the listener asks for it
                if (event.getAction() != KeyEvent.ACTION_UP || !(keyCode == KeyEvent.KEYCODE_BACK || (keyCode == KeyEvent.KEYCODE_ENTER && shouldRetVal))) {

                } else {
                    // Skipped when the field is already inactive, so losing focus and then
                    // pressing Back does not report the end twice.
                    if (_listener != null && _active) {
                        _listener.onEndEditText(UITextEdit.this);
                    }
                    hideSoftKeyboard();
                }
                // True consumes the event and prevents default Enter handling such as a new line.
                return shouldRetVal;
            }
        });

        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Begins editing only from the inactive state, so repeated taps send a single
                // begin.
                if (!_active) {
                    setCursorVisible( _active = true);
                    if (_listener != null) {
                        _listener.onBeginEditText(UITextEdit.this);
                    }
                }
            }
        });

        setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Focus gain and focus loss always produce a begin or an end, even if the flag
                // already matched.
                setCursorVisible( _active = hasFocus);
                if (_listener != null) {
                    if (hasFocus)
                    {
                        _listener.onBeginEditText(UITextEdit.this);
                    } else
                    {
                        _listener.onEndEditText(UITextEdit.this);
                    }
                }
            }
        });

        super.onFinishInflate();
    }

    public void showSoftKeyboard() {
        ((InputMethodManager)getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(this, InputMethodManager.SHOW_IMPLICIT);
        _active = true;
        setCursorVisible(true);
    }

    /**
     * Hides the keyboard by this view's window token and clears the flag, but does not call
     * onEndEditText.
     */
    public void hideSoftKeyboard() {
        ((InputMethodManager)getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getWindowToken(), 0);
        _active = false;
        setCursorVisible(false);
    }



    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event)
    {
        // Dispatches the key before the input method sees it, so Back is delivered to the key
        // listener while the keyboard is shown.
        return super.dispatchKeyEvent(event);
    }


}
