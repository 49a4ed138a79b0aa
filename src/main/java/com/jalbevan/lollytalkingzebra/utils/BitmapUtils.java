package com.jalbevan.lollytalkingzebra.utils;

import android.graphics.Bitmap;
import android.graphics.Matrix;

public class BitmapUtils {

    public enum Direction {
        HORIZONTAL
    }

    /**
     * Returns a mirrored copy of the bitmap; HORIZONTAL swaps left and right.
     */
    public static Bitmap flip(Bitmap source, Direction direction) {
        Matrix matrix = new Matrix();
        if (direction == Direction.HORIZONTAL) {
            // Scale -1 mirrors x; createBitmap moves the result back to the origin at the same
            // size.
            matrix.preScale(-1, 1);
        }
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
    }
}
