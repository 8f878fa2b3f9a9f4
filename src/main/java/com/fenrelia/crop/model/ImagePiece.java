/*
 * One piece cut out of a picture: its bitmap and its place in the order of the rectangles.
 */
package com.fenrelia.crop.model;

import android.graphics.Bitmap;

public class ImagePiece {

    public final int index;
    public final Bitmap bitmap;

    public ImagePiece(int index, Bitmap bitmap) {
        this.index = index;
        this.bitmap = bitmap;
    }
}
