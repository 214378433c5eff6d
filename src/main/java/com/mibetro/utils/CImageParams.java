/*
 * Holds the settings for one image resize: a name, a target size and a corner radius, all
 * changeable through setters. Size is a width/height pair with no setters, so the shared 160 by
 * 160 DEFAULT_IMAGE_CACHE_SIZE can't be altered through it.
 */
package com.mibetro.utils;

public class CImageParams {

    private String _name;
    private Size _newImageSize;
    private int _cornerRadius;

    public CImageParams(String name, Size newImageSize, int cornerRadius) {
        _cornerRadius = cornerRadius;
        _newImageSize = newImageSize;
        _name = name;
    }

    public final static Size DEFAULT_IMAGE_CACHE_SIZE = new Size(160, 160);

    public String getName() {
        return _name;
    }

    public void setName(String name) {
        _name = name;
    }

    public Size getNewImageSize() {
        return _newImageSize;
    }

    public void setNewImageSize(Size newImageSize) {
        _newImageSize = newImageSize;
    }

    public int getCornerRadius() {
        return _cornerRadius;
    }

    public void setCornerRadius(int cornerRadius) {
        _cornerRadius = cornerRadius;
    }

    public static class Size {
        private int _width;
        private int _height;

        public Size(int w, int h) {
            _width = w;
            _height = h;
        }

        public int getWidth() {
            return _width;
        }

        public int getHeight() {
            return _height;
        }
    }
}
