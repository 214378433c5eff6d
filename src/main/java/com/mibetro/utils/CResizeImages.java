/*
 * Creates thumbnails for a batch of CImageParams on a background thread and reports back on the UI
 * thread. execute stores the listener before starting the task. doInBackground writes the
 * thumbnails under the app's files directory, and onPostExecute hands the same array to
 * onFinishedResizeImages.
 */
package com.mibetro.utils;

import android.os.AsyncTask;

import com.support.CApp;

public class CResizeImages extends AsyncTask<CImageParams[], Void, CImageParams[]> {

    private CResizeImageListener _listener;

    public void execute(CImageParams[] params, CResizeImageListener listener) {
        _listener = listener;
        // Execute asynctask
        super.execute(params);
    }

    @Override
    protected CImageParams[] doInBackground(CImageParams[]... params) {
        CImageParams[] imageParams = params[0];
        if (imageParams != null) {
            String path = CApp.getInstance().getFilesDir().getAbsolutePath();
            // Try to create thumbnails
            CBitmapUtils.createThumbnail(path, imageParams);
        }
        // Returns the input array itself, even when it is null, so the listener receives exactly
        // what was passed in.
        return params[0];
    }

    @Override
    protected void onPostExecute(CImageParams[] result) {
        // Call listener
        if (_listener != null) {
            _listener.onFinishedResizeImages(result);
        }
        super.onPostExecute(result);
    }

    public interface CResizeImageListener {
        void onFailedResizeImage(CImageParams failed);
        void onCompleteResizeImage(CImageParams success);
        void onFinishedResizeImages(CImageParams[] imageParams);
    }
}
