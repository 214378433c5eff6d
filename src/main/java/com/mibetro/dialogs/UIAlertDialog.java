/*
 * Builds AlertDialogs in two forms. One is a plain message with a title and a single OK button
 * that cancels. The other wraps an inflated layout and has positive and negative buttons whose
 * labels come from string resources; both buttons report to an IDialogClickButton listener. That
 * listener is read at click time, so it may be set after construction.
 */
package com.mibetro.dialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;

import com.model.utils.CUIUtils;

public class UIAlertDialog extends AlertDialog.Builder {

	
    private IDialogClickButton mDialogClickButtonListener;
    
	
	/**
	 * INTERFACE
	 * 
	 * @name IDialogClickButton
	 * 
	 */
	public interface IDialogClickButton {
        void onClickPositiveButton();
        void onClickNegativeButton();
    }
	
	/**
	 * 
	 * @param context
	 * @param title
	 * @param mainText
	 */
	public UIAlertDialog(Context context, String title, String mainText) {
		super(context);
		// Message form: cancelable, with only a negative button labeled OK, and the listener is
		// never called.
		init(title, mainText);
	}
	
	/**
	 * 
	 * @param context
	 * @param layout
	 * @param pString
	 * @param nString
	 */
	public UIAlertDialog(Context context, int layout, int pString, int nString){
		super(context);
		init(context, layout, pString, nString);
	}

	 /**
     * SETUP DIALOG
     *  
     * @param context
     */
	private void init(Context context, int layout, int pString, int nString){
    	
		// The inflated layout becomes the dialog body; pString and nString must be string resource
		// ids.
		this.setView(CUIUtils.inflate(context, layout));
		
		Resources res = context.getResources();
		this.setPositiveButton(res.getString(pString), new DialogInterface.OnClickListener() {
	          public void onClick(DialogInterface dialog, int whichButton) {
	        	  // With no listener set, a tap only closes the dialog, as AlertDialog does for
	        	  // any of its buttons.
	        	  if(mDialogClickButtonListener!=null)
	        		  mDialogClickButtonListener.onClickPositiveButton();
	          }
	      });
		
		this.setNegativeButton(res.getString(nString), new DialogInterface.OnClickListener() {
	          public void onClick(DialogInterface dialog, int whichButton) {
	        	  if(mDialogClickButtonListener!=null)
	        		  mDialogClickButtonListener.onClickNegativeButton();
	          }
	      });
	}

    /**
     * SETUP DIALOG
     *  
     * @param title
     * @param mainText
     */
	private void init(String title, String mainText){
		this.setMessage(mainText);
		this.setCancelable(true);
		this.setTitle(title);
		this.setNegativeButton("OK",
		        new DialogInterface.OnClickListener() {
		      public void onClick(DialogInterface dialog, int which) {
		           dialog.cancel();
		      }
		});
	}
	
	/**
	 * 
	 * @param listener
	 */
	public void setOnDialogButtonClickListener(IDialogClickButton listener){
		mDialogClickButtonListener = listener;
	}
	
}
