/*
 * Mutable description of one image to resize: its file name, the target size and a corner radius.
 * CBitmapUtils uses the name to find both the source file and its cache_ output, and uses the size
 * as the exact dimensions of the thumbnail.
 */
package com.mibetro.schedule.utils;

public class CImageParams {
  /**
   * 160 by 160 pixels, the size createThumbnailAsync requests.
   */
  public static final Size DEFAULT_IMAGE_CACHE_SIZE = new Size(160, 160);

  private String _name;

  private Size _newImageSize;

  private int _cornerRadius;

  public CImageParams(String name, Size newImageSize, int cornerRadius) {
    _cornerRadius = cornerRadius;
    _newImageSize = newImageSize;
    _name = name;
  }

  public String getName() {
    return _name;
  }

  public void setName(String _name) {
    this._name = _name;
  }

  public Size getNewImageSize() {
    return _newImageSize;
  }

  public void setNewImageSize(Size _newImageSize) {
    this._newImageSize = _newImageSize;
  }

  public int getCornerRadius() {
    return _cornerRadius;
  }

  public void setCornerRadius(int _cornerRadius) {
    this._cornerRadius = _cornerRadius;
  }

  /**
   * Width and height in pixels, fixed at construction because the class has no setters.
   */
  public static class Size {
    private int _width;

    private int _height;

    public Size(int width, int height) {
      _width = width;
      _height = height;
    }

    public int getWidth() {
      return _width;
    }

    public int getHeight() {
      return _height;
    }
  }
}
