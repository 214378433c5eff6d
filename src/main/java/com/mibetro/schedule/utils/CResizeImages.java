/*
 * Creates thumbnails for an array of image params on an AsyncTask background thread, writing into
 * the application's files directory, then hands the same array to the listener on the main thread.
 * Use execute(params, listener) so the listener is stored before the task starts. Whether each
 * entry succeeded is not passed back.
 */
package com.mibetro.schedule.utils;

import android.os.AsyncTask;

import com.support.CApp;

public class CResizeImages extends AsyncTask<CImageParams[], Void, CImageParams[]> {

  /**
   * Callbacks for resize results; this task itself calls only onFinishedResizeImages.
   */
  public interface CResizeImageListener {
    void onCompleteResizeImage(CImageParams param);

    void onFailedResizeImage(CImageParams param);

    void onFinishedResizeImages(CImageParams[] params);
  }

  private CResizeImageListener _listener;

  /**
   * Stores the listener before starting, because onPostExecute reads it later on the main thread;
   * an AsyncTask instance can run only once.
   */
  public void execute(CImageParams[] params, CResizeImageListener listener) {
    _listener = listener;
    super.execute(params);
  }

  @Override
  protected CImageParams[] doInBackground(CImageParams[]... params) {
    CImageParams[] imageParams = params[0];
    if (imageParams != null) {
      CBitmapUtils.createThumbnail(CApp.getInstance().getFilesDir().getAbsolutePath(), imageParams);
    }
    // Returns the input array even when it is null, so the listener receives exactly what was
    // submitted.
    return params[0];
  }

  @Override
  protected void onPostExecute(CImageParams[] result) {
    if (_listener != null) {
      _listener.onFinishedResizeImages(result);
    }
    super.onPostExecute(result);
  }
}
