/*
 * An AlertDialog.Builder that each constructor configures in one of two ways. The first gives a
 * title and message with a single "OK" button that cancels the dialog. The second gives an
 * inflated custom layout with positive and negative buttons titled from string resources, and
 * these buttons forward clicks to an IDialogClickButton listener. The caller then builds and shows
 * the dialog through the inherited builder methods.
 */
package com.mibetro.schedule.views.ui.dialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;

import com.support.utils.CUIUtils;

public class UIAlertDialog extends AlertDialog.Builder {

    /**
     * Read only when a button is clicked, so it may be set after construction. When it is null, a
     * click only closes the dialog, as AlertDialog buttons do.
     */
    private IDialogClickButton mDialogClickButtonListener;

    //region Constructor

    public UIAlertDialog(Context context, String title, String message) {
        super(context);
        init(title, message);
    }

    /**
     * layout is a layout resource id, and both titles are string resource ids.
     */
    public UIAlertDialog(Context context, int layout, int positiveButtonTitle, int negativeButtonTitle) {
        super(context);
        init(context, layout,
                positiveButtonTitle, negativeButtonTitle);
    }

    //endregion

    //region Initial

    private void init(Context context, int layout, int positiveButtonTitle, int negativeButtonTitle) {
        setView(CUIUtils.inflate(context, layout));

        Resources res = context.getResources();
        setPositiveButton(res.getString(positiveButtonTitle), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (mDialogClickButtonListener != null) {
                    mDialogClickButtonListener.onClickPositiveButton();
                }
            }
        });

        setNegativeButton(res.getString(negativeButtonTitle), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (mDialogClickButtonListener != null) {
                    mDialogClickButtonListener.onClickNegativeButton();
                }
            }
        });
    }

    /**
     * Used only by the title and message constructor. The button listener is never consulted here.
     */
    private void init(String tittle, String message) {
        setMessage(message);
        setCancelable(true);
        setTitle(tittle);
        // The single button is registered as the negative button. Its handler cancels the dialog,
        // which also runs any cancel listener.
        setNegativeButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
    }

    //endregion

    //region Set/Show

    public void setOnDialogButtonClickListener(IDialogClickButton listener) {
        mDialogClickButtonListener = listener;
    }

    //endregion

    //region Interface

    public interface IDialogClickButton {
        public void onClickPositiveButton();

        public void onClickNegativeButton();
    }

    //endregion

}
