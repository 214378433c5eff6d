/*
 * Receives a PDF passed to the app by an intent, adds it to the book library, then reopens
 * ActivityMain. onCreate refuses when six or more books exist and the endless-books setting is
 * off. Otherwise an http or https link is downloaded through DownloadHelper with a progress
 * dialog, and any other scheme is copied into app storage. Both paths end in saveBook, which
 * renames the file to an MD5-based name, records a CBook and notifies CObserver. The dialog's
 * cancel button, Back and onDestroy all stop a pending download through the shared notificator.
 */
package com.mibetro.schedule;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.mibetro.schedule.model.database.data.CBook;
import com.mibetro.schedule.model.database.entities.DBBooks;
import com.mibetro.schedule.services.downloader.DownloadHelper;
import com.mibetro.schedule.services.downloader.DownloadNotificator;
import com.mibetro.schedule.utils.CSettings;
import com.mibetro.schedule.utils.CUtils;
import com.mibetro.schedule.utils.observers.CObserver;
import com.mibetro.schedule.views.ui.widgets.UIDialogView;
import com.mibetro.schedule.views.ui.widgets.UIOverlayLayout;

import java.io.File;
import java.security.NoSuchAlgorithmException;
import java.util.Calendar;

public class ActivityDownload extends Activity {
    private ProgressDialog progressDialog = null;
    /**
     * The isCanceled check keeps cancel from being called twice on the notificator.
     */
    private DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialogInterface, int i) {
            if (downloadNotificator != null && !downloadNotificator.isCanceled()) {
                downloadNotificator.cancel();
            }
        }
    };

    private DownloadNotificator downloadNotificator = new DownloadNotificator() {
        @Override
        public void onFileDownloaded(final File file) {
            // Called on OkHttp's thread; the book's observers and the views need the main thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (file != null && file.exists()) {
                        saveBook(file);
                        startMainActivity(R.id.btnMenu14);
                    }
                    // When the file is null or missing, the dialog is dismissed but the screen
                    // does not change, so this activity stays open.
                    progressDialog.dismiss();
                }
            });
        }

        @Override
        public void onProgres(int completedPart) {
            // Runs without switching threads; because of setMax(100), the value is treated as
            // progress out of 100.
            progressDialog.setProgress(completedPart);
        }

        @Override
        public void onFailure(final Exception t) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Shows the exception's toString as the message, then opens ActivityMain at
                    // once, which finishes this activity.
                    if (mDialogView != null) {
                        mDialogView.show(
                                mOverlayLayout,
                                getString(R.string.textbooks),
                                null,
                                t.toString()
                        );
                    }
                    progressDialog.dismiss();

                    startMainActivity(R.id.btnMenu14);
                }
            });
        }
    };
    private UIDialogView mDialogView;
    private UIOverlayLayout mOverlayLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download);

        mDialogView = (UIDialogView) findViewById(R.id.dialogLayout);
        mOverlayLayout = (UIOverlayLayout) findViewById(R.id.overlayLayout);
        mDialogView.setVisibility(View.GONE);
        // Confirming the dialog opens ActivityMain with screen id btnMenu16, while the success
        // paths use btnMenu14.
        mDialogView.setDialogActionListener(
                new UIDialogView.IDialogAction() {
                    @Override
                    public void onClickOk() {
                        ActivityDownload.this.startMainActivity(R.id.btnMenu16);
                    }
                }
        );

        mOverlayLayout.setVisibility(View.GONE);


        Intent intent = this.getIntent();
        // Only intents whose MIME type is application/pdf, compared ignoring case, are handled;
        // any other intent shows a failure message.
        if (intent != null &&
                intent.getType() != null &&
                intent.getType().equalsIgnoreCase("application/pdf")) {

            // The limit applies only while the endless-books setting is off; with six or more
            // stored books nothing is imported, and the dialog's OK leads to ActivityMain.
            if (DBBooks.getBooksAmount() >= 6 && !CSettings.getInstance().isEndLessBooks()) {
                if (mDialogView != null) {
                    mDialogView.show(
                            mOverlayLayout,
                            getString(R.string.textbooks),
                            null,
                            getString(R.string.book_amount)
                    );
                }
            } else {
                String scheme = intent.getScheme();
                String path = intent.getDataString();
                // With a null or empty scheme or data string, no action is taken and the activity
                // stays open.
                if (scheme != null &&
                        !scheme.isEmpty() &&
                        path != null &&
                        !path.isEmpty()) {

                    if (scheme.equalsIgnoreCase("http") ||
                            scheme.equalsIgnoreCase("https")) {
                        downloadPDF(path);
                    } else {
                        copyPDF(path);
                    }
                    // Clears the intent's data after it is handed off, so a later read of
                    // getIntent no longer sees the link.
                    intent.setData(null);
                }
            }

        } else {
            if (mDialogView != null) {
                mDialogView.show(
                        mOverlayLayout,
                        getString(R.string.textbooks),
                        null,
                        "Downloading was failed"
                );
                // Runs right after show, so ActivityMain opens and this activity finishes without
                // waiting for the dialog.
                startMainActivity(R.id.btnMenu14);
            }
        }
    }

    private void downloadPDF(String url) {
        progressDialog = createdProgressDialog(ActivityDownload.this, listener);
        progressDialog.show();
        // Saves the file into the app's private files directory; the result arrives through
        // downloadNotificator.
        DownloadHelper.downloadFile(url, getFilesDir().getPath(), downloadNotificator);
    }

    private ProgressDialog createdProgressDialog(Context context, DialogInterface.OnClickListener listener) {

        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setTitle(context.getResources().getString(R.string.loading));
        dialog.setMessage(context.getResources().getString(R.string.please_waite));
        dialog.setIndeterminate(false);
        // Not cancelable, so Back and taps outside leave it open; its positive button, labelled
        // cancel, calls listener to stop the download.
        dialog.setCancelable(false);
        dialog.setMax(100);
        dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, context.getResources().getString(R.string.cancel), listener);

        return dialog;
    }

    private void copyPDF(String path) {
        try {
            // Passes copyFileToApp's result straight to saveBook; any exception from copying or
            // saving is caught and shown as a failure, and the activity stays open.
            saveBook(CUtils.copyFileToApp(this, path));
            startMainActivity(R.id.btnMenu14);

        } catch (Exception e) {
            e.printStackTrace();
            if (mDialogView != null) {
                mDialogView.show(
                        mOverlayLayout,
                        getString(R.string.textbooks),
                        null,
                        "Downloading was failed"
                );
            }
        }
    }

    private void saveBook(File file) {
        if (file != null && file.exists()) {
            String fileName = file.getName();
            String newFileName = null;
            // Size in megabytes: for example, 3,145,728 bytes gives 3.0.
            float size = (float) file.length() / (1024 * 1024);

            try {
                // If MD5 is unavailable, newFileName stays null, and the book is still inserted
                // with that null name.
                newFileName = CUtils.getMD5OfString(file.getName()) + ".pdf";
                CUtils.renameFile(this, fileName, newFileName);
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            }
            // Passes both the original file name and the renamed one to CBook, together with a new
            // UUID and the current time.
            DBBooks.insert(
                    new CBook(
                            DBBooks.GenUUID(),
                            fileName,
                            null,
                            newFileName,
                            Calendar.getInstance().getTime(),
                            size
                    )
            );
            CObserver.getInstance().notifyDataSetChanged();
        }
    }

    private void startMainActivity(int numScreen) {
        Intent intent = new Intent(this, ActivityMain.class);
        // CLEAR_TASK together with NEW_TASK removes the task's existing activities, so
        // ActivityMain starts as its root; ARG_OPEN_SCREEN tells it which screen id to open.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra("ARG_OPEN_SCREEN", numScreen);
        startActivity(intent);
        this.finish();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {

    }

    @Override
    public void onBackPressed() {
        if (downloadNotificator != null && !downloadNotificator.isCanceled()) {
            downloadNotificator.cancel();
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        if (downloadNotificator != null && !downloadNotificator.isCanceled()) {
            downloadNotificator.cancel();
        }
        super.onDestroy();
    }
}
