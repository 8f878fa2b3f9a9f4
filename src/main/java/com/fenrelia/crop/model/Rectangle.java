/*
 * A piece to cut out of a picture, in whole pixels: left, top, width and height.
 */
package com.fenrelia.crop.model;

public class Rectangle {

    public final int left;
    public final int top;
    public final int width;
    public final int height;

    private Rectangle(int left, int top, int width, int height) {
        this.left = left;
        this.top = top;
        this.width = width;
        this.height = height;
    }

    public static Rectangle buildRectangle(int left, int top, int width, int height) {
        return new Rectangle(left, top, width, height);
    }

    /**
     * Edges are rounded, not the sizes, so pieces that meet in doubles meet in pixels.
     */
    public static Rectangle buildRectangle(double left, double top, double width, double height) {
        int l = (int) Math.round(left);
        int t = (int) Math.round(top);
        return new Rectangle(l, t, (int) Math.round(left + width) - l, (int) Math.round(top + height) - t);
    }
}
