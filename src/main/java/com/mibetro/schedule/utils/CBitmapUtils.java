/*
 * Renders views into bitmaps and builds center-cropped PNG thumbnails of image files in a
 * directory. The public createThumbnail overloads first read only each file's bounds, then the
 * private overload picks a sample size from those bounds, decodes a reduced bitmap, crops it to
 * the exact requested size with scaleCenterCrop and writes it beside the source with a cache_
 * prefix. The path helpers build names in the app files directory, the same directory
 * CResizeImages passes in when createThumbnailAsync starts a background resize.
 */
package com.mibetro.schedule.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import java.io.FileOutputStream;
import java.io.IOException;

public final class CBitmapUtils {
  private CBitmapUtils() {}

  /**
   * Copies the view's drawing cache into a new bitmap, or logs and returns null when no cache
   * could be built. Focus and pressed state are cleared first so the snapshot shows the view at
   * rest.
   */
  public static final Bitmap getBitmapByView(View view) {
    view.clearFocus();
    view.setPressed(false);

    // Caching settings are saved here and put back once the copy is made, so the view keeps its
    // own configuration.
    boolean willNotCache = view.willNotCacheDrawing();
    view.setWillNotCacheDrawing(false);
    int color = view.getDrawingCacheBackgroundColor();
    // A transparent background draws the cache without a fill; an existing cache built with a
    // color is destroyed so it is rebuilt against the new background.
    view.setDrawingCacheBackgroundColor(0x00000000);
    if (color != 0) {
      view.destroyDrawingCache();
    }
    view.setDrawingCacheEnabled(true);
    // A view with no parent may never have been measured or laid out, so it gets wrap-content
    // params and an unlimited measure, which sizes it to its natural content.
    if (view.getParent() == null) {
      view.setLayoutParams(new ViewGroup.LayoutParams((int) ViewGroup.LayoutParams.WRAP_CONTENT,
          (int) ViewGroup.LayoutParams.WRAP_CONTENT));
      view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
          View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
      view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
    }
    Bitmap cache = view.getDrawingCache();
    Bitmap bitmap = null;
    if (cache == null) {
      view.setDrawingCacheEnabled(false);
      Log.e("CBitmapUtils", "failed getBitmapByView(" + view + ")", new RuntimeException());
    } else {
      // createBitmap takes a copy because disabling the cache on the next line releases the cache
      // bitmap.
      bitmap = Bitmap.createBitmap(cache);
      view.setDrawingCacheEnabled(false);
      view.setWillNotCacheDrawing(willNotCache);
      view.setDrawingCacheBackgroundColor(color);
    }
    return bitmap;
  }

  /**
   * One options object is reused for every entry, so inJustDecodeBounds is set back to true before
   * each bounds read. Returns false if any entry failed, but still processes the rest.
   */
  public static final boolean createThumbnail(String path, CImageParams[] params) {
    BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
    boolean result = true;
    for (CImageParams param : params) {
      bitmapOptions.inJustDecodeBounds = true;
      // With inJustDecodeBounds set, decodeFile only fills outWidth and outHeight and loads no
      // pixels.
      BitmapFactory.decodeFile(path + "/" + param.getName(), bitmapOptions);
      if (!createThumbnail(path, param, bitmapOptions)) {
        result = false;
      }
    }
    return result;
  }

  /**
   * Single-entry form: reads the file's bounds into fresh options, then delegates to the private
   * overload.
   */
  public static final boolean createThumbnail(String path, CImageParams param) {
    BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
    bitmapOptions.inJustDecodeBounds = true;
    BitmapFactory.decodeFile(path + "/" + param.getName(), bitmapOptions);
    return createThumbnail(path, param, bitmapOptions);
  }

  /**
   * Expects options that already hold the source bounds. Returns true after writing the thumbnail
   * and also when nothing was decoded; returns false only when writing the file throws.
   */
  private static final boolean createThumbnail(String path, CImageParams param,
                                               BitmapFactory.Options bitmapOptions) {
    boolean result = false;
    int width = param.getNewImageSize().getWidth();
    int height = param.getNewImageSize().getHeight();

    bitmapOptions.inJustDecodeBounds = false;
    // The sample size is computed against twice the thumbnail size. Example: a 1280x960 source for
    // 160x160 gives round(960/320)=3 and round(1280/320)=4, so 3; the decoder may round that down
    // to a power of two, 2.
    bitmapOptions.inSampleSize = calculateInSampleSize(bitmapOptions, width * 2, height * 2);

    // Returns null if the file is missing or cannot be decoded, and scaleCenterCrop then passes
    // null through.
    Bitmap sourceBitmap = BitmapFactory.decodeFile(path + "/" + param.getName(), bitmapOptions);
    Bitmap newBitmap = scaleCenterCrop(sourceBitmap, width, height);
    if (newBitmap != null) {
      try {
        // Output goes to cache_<name> in the same directory, which is the path getThumbnailPath
        // builds when that directory is the files dir.
        FileOutputStream fileOutputStream =
            new FileOutputStream(path + "/cache_" + param.getName());
        // PNG is lossless, so the encoder ignores the quality value 90.
        newBitmap.compress(Bitmap.CompressFormat.PNG, 90, fileOutputStream);
        fileOutputStream.flush();
        fileOutputStream.close();
        result = true;
      } catch (IOException exception) {
      }
    } else {
      result = true;
    }
    // Both bitmaps are recycled at once to free their pixel memory; neither is handed to callers.
    if (newBitmap != null) {
      newBitmap.recycle();
    }
    if (sourceBitmap != null) {
      sourceBitmap.recycle();
    }

    return result;
  }

  /**
   * Scales by the larger axis ratio so the image covers the whole target, centers it and lets the
   * overflow fall off the canvas. Example: 400x200 into 160x160 gives scale max(0.4, 0.8)=0.8,
   * scaled size 320x160 and left -80, so 80 pixels are cut from each side. A null source gives
   * null.
   */
  public static final Bitmap scaleCenterCrop(Bitmap sourceBitmap, int targetWidth,
                                             int targetHeight) {
    if (sourceBitmap != null) {
      int sourceWidth = sourceBitmap.getWidth();
      int sourceHeight = sourceBitmap.getHeight();
      float xScale = (float) targetWidth / sourceWidth;
      float yScale = (float) targetHeight / sourceHeight;
      float scale = Math.max(xScale, yScale);
      float scaledWidth = scale * sourceWidth;
      float scaledHeight = scale * sourceHeight;
      float left = (targetWidth - scaledWidth) / 2;
      float top = (targetHeight - scaledHeight) / 2;
      RectF targetRect = new RectF(left, top, left + scaledWidth, top + scaledHeight);
      Bitmap dest = Bitmap.createBitmap(targetWidth, targetHeight, sourceBitmap.getConfig());
      if (dest != null) {
        Canvas canvas = new Canvas(dest);
        // A null source rect draws the whole bitmap into targetRect, scaling it to fit that
        // rectangle.
        canvas.drawBitmap(sourceBitmap, null, targetRect, null);
      }
      return dest;
    }
    return null;
  }

  /**
   * Returns the smaller of the rounded height and width ratios, or 1 when the image fits within
   * both requested sides. Example: 500x300 against 320x320 gives round(300/320)=1 and
   * round(500/320)=2, so 1. A ratio can round to 0 when one side is far below the request, and the
   * decoder treats any value of 1 or less as 1.
   */
  private static final int calculateInSampleSize(BitmapFactory.Options options, int reqWidth,
                                                 int reqHeight) {
    final int height = options.outHeight;
    final int width = options.outWidth;
    int inSampleSize = 1;

    if (height > reqHeight || width > reqWidth) {
      final int halfHeight = Math.round((float) height / (float) reqHeight);
      final int halfWidth = Math.round((float) width / (float) reqWidth);

      inSampleSize = halfHeight < halfWidth ? halfHeight : halfWidth;
    }

    return inSampleSize;
  }

  /**
   * Queues one file for a background resize at the default 160x160 size with corner radius 0; the
   * listener is told when the task finishes.
   */
  public static final void createThumbnailAsync(String name,
                                                CResizeImages.CResizeImageListener listener) {
    CResizeImages resizeImages = new CResizeImages();
    resizeImages.execute(
        new CImageParams[] {new CImageParams(name, CImageParams.DEFAULT_IMAGE_CACHE_SIZE, 0)},
        listener);
  }

  /**
   * Decodes the full image from the app files directory; decodeFile gives null when the file is
   * missing or cannot be decoded.
   */
  public static final Bitmap getBitmap(Context context, String name) throws Exception {
    return BitmapFactory.decodeFile(getImagePath(context, name));
  }

  /**
   * Decodes the cache_ thumbnail that createThumbnail writes.
   */
  public static final Bitmap getThumbnailBitmap(Context context, String name) throws Exception {
    return BitmapFactory.decodeFile(getThumbnailPath(context, name));
  }

  private static final String getThumbnailPath(Context context) throws Exception {
    return context.getFilesDir().getAbsolutePath();
  }

  private static final String getImagePath(Context context) throws Exception {
    // With no files directory the base is empty, so the path becomes /name at the filesystem root.
    return context.getFilesDir() != null ? context.getFilesDir().getAbsolutePath() : "";
  }

  /**
   * Thumbnails sit in the same files directory as the full images, told apart only by the cache_
   * prefix.
   */
  public static final String getThumbnailPath(Context context, String name) throws Exception {
    return getThumbnailPath(context) + "/" + "cache_" + name;
  }

  private static final String getImagePath(Context context, String name) throws Exception {
    return getImagePath(context) + "/" + name;
  }

}
