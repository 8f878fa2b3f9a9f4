/*
 * Cuts a picture into pieces, one a rectangle, and saves them beside the source in its format:
 * "/a/b.png" gives "/a/b_0.png", "/a/b_1.png" and so on.
 */
package com.fenrelia.crop.utils;

import android.graphics.Bitmap;

import com.fenrelia.KYPlatform;
import com.fenrelia.crop.model.ImagePiece;
import com.fenrelia.crop.model.Rectangle;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Cuts a bitmap into pieces numbered by their place in the rectangle list. Each piece is written
 * next to the source path, in the format that the source's suffix names.
 */
public class CropUtils {

    public static ArrayList<ImagePiece> split(Bitmap bitmap, List<Rectangle> rectangles) {
        ArrayList<ImagePiece> pieces = new ArrayList<ImagePiece>();
        for (int i = 0; i < rectangles.size(); i++) {
            Rectangle r = rectangles.get(i);
            pieces.add(new ImagePiece(i, Bitmap.createBitmap(bitmap, r.left, r.top, r.width, r.height)));
        }
        return pieces;
    }

    public static String[] save(String path, List<ImagePiece> pieces) throws IOException {
        int dot = path.lastIndexOf('.');
        // A dot counts only after the last "/". For "/a.b/c" the base is the whole path and the
        // suffix is empty.
        String base = dot > path.lastIndexOf('/') ? path.substring(0, dot) : path;
        String suffix = dot > path.lastIndexOf('/') ? path.substring(dot) : "";
        Bitmap.CompressFormat format = KYPlatform.obtainPictureUtils().parseImageType(suffix.replace(".", ""));
        String[] paths = new String[pieces.size()];
        for (ImagePiece piece : pieces) {
            // The index is also the array slot, so pieces must be numbered 0 to size-1, as split
            // numbers them.
            paths[piece.index] = base + "_" + piece.index + suffix;
            FileOutputStream out = new FileOutputStream(paths[piece.index]);
            try {
                piece.bitmap.compress(format, 100, out);
            } finally {
                // The stream is closed even if compress throws; the exception still reaches the
                // caller, and files written earlier stay.
                out.close();
            }
        }
        return paths;
    }
}
