/*
 * Autocomplete text field that keeps an "editing active" flag and reports the start and end of
 * editing to one listener. Taps, focus changes and key releases drive the flag and the listener
 * calls. Back, or Enter when the listener agrees, also hides the soft keyboard. All three handlers
 * are attached in onFinishInflate, so they exist only once that method has run, as it does after
 * XML inflation. The keyboard helpers change the flag without notifying the listener.
 */
package com.mibetro.schedule.views.ui.text_viewes;

import android.content.Context;
import android.support.v7.widget.AppCompatAutoCompleteTextView;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class UIAutoCompleteTextEdit extends AppCompatAutoCompleteTextView {

    /**
     * True while the field counts as being edited. The cursor is shown only while it is set.
     */
    private boolean _active;
    /**
     * Single optional receiver of editing events. When it is null, no events are reported.
     */
    private IAutoCompleteTextEditListener _listener;

    public UIAutoCompleteTextEdit(Context context) {
        super(context);
    }

    public interface IAutoCompleteTextEditListener {
        /**
         * Asked on every key event, press and release alike. Its answer becomes the key handler's
         * result and lets Enter end editing.
         */
        boolean onShouldReturnEditText(UIAutoCompleteTextEdit editView, KeyEvent event);
        void onEndEditText(UIAutoCompleteTextEdit editView);
        void onBeginEditText(UIAutoCompleteTextEdit editView);
    }

    public UIAutoCompleteTextEdit(Context context, AttributeSet attrs) {
            super(context, attrs);
    }
    public UIAutoCompleteTextEdit(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Replaces any earlier listener. Passing null stops all reporting.
     */
    public void setAutoCompleteTextEditListener(IAutoCompleteTextEditListener listener) {
        _listener = listener;
    }

    @Override
    protected void onFinishInflate() {

        _active = false;

        setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean shouldRetVal = false;
                // Without a listener, shouldRetVal stays false, so Enter never ends editing and
                // the event is never consumed.
                if (_listener != null) {
                    shouldRetVal = _listener.onShouldReturnEditText( UIAutoCompleteTextEdit.this, event);
                }
                // Editing ends on release of Back, or of Enter when the listener asks for it
                if (event.getAction() != KeyEvent.ACTION_UP || !(keyCode == KeyEvent.KEYCODE_BACK || (keyCode == KeyEvent.KEYCODE_ENTER && shouldRetVal))) {

                } else {
                    // The _active check stops a second end event when focus loss has already
                    // reported one and cleared the flag.
                    if (_listener != null && _active) {
                        _listener.onEndEditText(UIAutoCompleteTextEdit.this);
                    }
                    hideSoftKeyboard();
                }
                // Returning true consumes the key, so the field's default Enter handling does not
                // run.
                return shouldRetVal;
            }
        });

        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only an inactive field reports a begin. If focus arrived first and set the flag,
                // the tap adds nothing.
                if (!_active) {
                    setCursorVisible( _active = true);
                    if (_listener != null) {
                        _listener.onBeginEditText(UIAutoCompleteTextEdit.this);
                    }
                }
            }
        });

        setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Reports begin or end on every focus change, whatever the earlier state was.
                setCursorVisible( _active = hasFocus);
                if (_listener != null) {
                    if (hasFocus)
                    {
                        _listener.onBeginEditText(UIAutoCompleteTextEdit.this);
                    } else
                    {
                        _listener.onEndEditText(UIAutoCompleteTextEdit.this);
                    }
                }
            }
        });

        super.onFinishInflate();
    }

    /**
     * Asks the input method to show the keyboard for this view with an implicit request, then
     * marks the field active.
     */
    public void showSoftKeyboard() {
        ((InputMethodManager)getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(this, InputMethodManager.SHOW_IMPLICIT);
        _active = true;
        setCursorVisible(true);
    }

    public void hideSoftKeyboard() {
        ((InputMethodManager)getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getWindowToken(), 0);
        _active = false;
        setCursorVisible(false);
    }



    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event)
    {
        // Routes the key through normal dispatch before the input method can take it. Back
        // therefore reaches the key listener even while the keyboard is open.
        return super.dispatchKeyEvent(event);
    }


}
