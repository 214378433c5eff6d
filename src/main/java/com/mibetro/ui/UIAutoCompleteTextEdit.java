/*
 * AutoCompleteTextView that reports the start and end of editing to one listener and manages the
 * soft keyboard and cursor. The _active flag is shared by the click, focus and key handlers and
 * the keyboard helpers; it records whether editing is in progress and mirrors cursor visibility.
 * onFinishInflate installs the handlers, so only instances inflated from a layout get them.
 * onKeyPreIme routes keys to those handlers before the input method sees them.
 */
package com.mibetro.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;

public class UIAutoCompleteTextEdit extends AutoCompleteTextView
{
	public UIAutoCompleteTextEdit(Context context)
	{
		super(context);
	}
	
	public UIAutoCompleteTextEdit(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}
	
	public UIAutoCompleteTextEdit(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}
	
	public interface IAutoCompleteTextEditListener
	{
		boolean onShouldReturnEditText(UIAutoCompleteTextEdit editText, KeyEvent ev);
	    void onBeginEditText(UIAutoCompleteTextEdit editText);
	    void onEndEditText(UIAutoCompleteTextEdit editText);
	};
	
	/**
	 * A null listener still lets keys, clicks and focus toggle the cursor and keyboard; only the
	 * notifications are skipped.
	 */
	private IAutoCompleteTextEditListener _listener;
	
	private boolean _active;
	
	public void setAutoCompleteTextEditListener(IAutoCompleteTextEditListener listener)
	{
		_listener = listener;
	}
	
	@Override 
	protected void onFinishInflate()
	{
		_active = false;
		
		setOnKeyListener(new View.OnKeyListener()
	    {
		    @Override
		    public boolean onKey(View v, int keyCode, KeyEvent event)
		    {
		    	// The listener is asked on every key event, down and up; its answer both consumes
		    	// the key and lets ENTER end editing.
		    	boolean state = false;
		    	
		    	if (_listener != null)
		    		state = _listener.onShouldReturnEditText(UIAutoCompleteTextEdit.this, event);
		    	
		    	// Example: ENTER up with state true, or BACK up whatever state is, ends editing
		    	// and hides the keyboard; ENTER down only returns state.
		    	if (event.getAction() == KeyEvent.ACTION_UP && (keyCode == KeyEvent.KEYCODE_BACK || (keyCode == KeyEvent.KEYCODE_ENTER && state)))
		        {
		    		if (_listener != null && _active)
		    	    {	
		    	    	_listener.onEndEditText(UIAutoCompleteTextEdit.this);
		    	    }
		    		
		    		hideSoftKeyboard();
		        }
		        
		        return state;
		    }
		});
		
		setOnClickListener(new View.OnClickListener()
		{
			@Override
		    public void onClick(View v)
		    {
		        // A click after focus has already begun editing finds _active true and sends no
		        // second onBeginEditText.
		        if (!_active)
			    {
			    	setCursorVisible(_active = true);
			    	
			        if (_listener != null)
			        {
			            _listener.onBeginEditText(UIAutoCompleteTextEdit.this);
			        }
			    }
		    }
		});
		
		setOnFocusChangeListener(new View.OnFocusChangeListener()
		{
			
			@Override
			public void onFocusChange(View v, boolean hasFocus)
			{
				setCursorVisible(_active = hasFocus);
				
				if (_listener != null)
				{	
					if (hasFocus)
						_listener.onBeginEditText(UIAutoCompleteTextEdit.this);
					else
		        		_listener.onEndEditText(UIAutoCompleteTextEdit.this);
				}
			}
		});
		
		super.onFinishInflate();
	}
	
	public void showSoftKeyboard()
	{
		InputMethodManager imm = (InputMethodManager)getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(this, InputMethodManager.SHOW_IMPLICIT);
		
		_active = true;
		
		setCursorVisible(true);
	}
	
	public void hideSoftKeyboard()
	{
		InputMethodManager imm = (InputMethodManager)getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
	    imm.hideSoftInputFromWindow(getWindowToken(), 0);
	    
	    _active = false;
	    
	    setCursorVisible(false);
	}
	
	/**
	 * Sends the key through normal dispatch, which reaches the OnKeyListener, so BACK can end
	 * editing before the input method consumes it.
	 */
	@Override 
    public boolean onKeyPreIme(int keyCode, KeyEvent event)
    {
		return super.dispatchKeyEvent(event);
    }
}
