package com.raldaria.poly.draw.model;

/**
 * Width and height in pixels.
 */
public class Size {

    /**
     * Public and mutable; the getters return the fields unchanged.
     */
    public int width;
    public int height;

    public Size(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
