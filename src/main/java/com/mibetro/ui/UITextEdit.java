/*
 * EditText with the same editing lifecycle as UIAutoCompleteTextEdit: one listener hears the start
 * and end of editing, and _active tracks whether editing is on and whether the cursor shows.
 * Click, focus and key handlers are installed in onFinishInflate, so only layout-inflated
 * instances get them. onKeyPreIme hands keys to normal dispatch first, letting the key handler act
 * before the input method does.
 */
package com.mibetro.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class UITextEdit extends EditText
{
	public UITextEdit(Context context)
	{
		super(context);
	}
	
	public UITextEdit(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}
	
	public UITextEdit(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}
	
	public interface CTextEditListener
	{
		boolean onShouldReturnEditText(UITextEdit editText, KeyEvent ev);
	    void onBeginEditText(UITextEdit editText);
	    void onEndEditText(UITextEdit editText);
	};
	
	private CTextEditListener _listener;
	
	/**
	 * True while editing; set by focus gain, a first click or showSoftKeyboard, and cleared by
	 * focus loss or hideSoftKeyboard.
	 */
	private boolean _active;
	
	public void setTextEditListener(CTextEditListener listener)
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
		    	boolean state = false;
		    	
		    	if (_listener != null)
		    		state = _listener.onShouldReturnEditText(UITextEdit.this, event);
		    	
		    	if (event.getAction() == KeyEvent.ACTION_UP && (keyCode == KeyEvent.KEYCODE_BACK || (keyCode == KeyEvent.KEYCODE_ENTER && state)))
		        {
		    		// Only an active edit is ended, so BACK pressed after editing has stopped
		    		// sends no second onEndEditText.
		    		if (_listener != null && _active)
		    	    {	
		    	    	_listener.onEndEditText(UITextEdit.this);
		    	    }
		    		
		    		hideSoftKeyboard();
		        }
		        
		        // Returning false lets the key continue to default handling, including text entry.
		        return state;
		    }
		});
		
		setOnClickListener(new View.OnClickListener()
		{
			@Override
		    public void onClick(View v)
		    {
				if (!_active)
			    {
			    	setCursorVisible(_active = true);
			    	
			        if (_listener != null)
			        {
			            _listener.onBeginEditText(UITextEdit.this);
			        }
			    }
		    }
		});
		
		setOnFocusChangeListener(new View.OnFocusChangeListener()
		{
			
			@Override
			public void onFocusChange(View v, boolean hasFocus)
			{
				
				// Unlike the click path, a focus change notifies the listener even if _active
				// already matched hasFocus.
				setCursorVisible(_active = hasFocus);
				
				if (_listener != null)
				{	
					if (hasFocus)
						_listener.onBeginEditText(UITextEdit.this);
					else
		        		_listener.onEndEditText(UITextEdit.this);
				}
			}
		});
		
		super.onFinishInflate();
	}
	
	public void showSoftKeyboard()
	{
		InputMethodManager imm = (InputMethodManager)getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		// SHOW_IMPLICIT makes only an implicit request, which the system may decline; _active and
		// the cursor are set either way.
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
	
	@Override 
    public boolean onKeyPreIme(int keyCode, KeyEvent event)
    {
		return super.dispatchKeyEvent(event);
    }
}
