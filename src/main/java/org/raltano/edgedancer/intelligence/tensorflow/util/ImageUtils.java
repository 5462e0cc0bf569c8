package org.raltano.edgedancer.intelligence.tensorflow.util;

import android.graphics.Matrix;

public class ImageUtils {

    /**
     * Maps a srcWidth x srcHeight frame, turned by applyRotation degrees (a multiple of 90) about
     * its centre, onto dstWidth x dstHeight, centre on centre. With maintainAspectRatio both axes
     * take the larger scale, so the destination is filled and the overflow cropped evenly;
     * otherwise each axis is scaled on its own.
     */
    public static Matrix getTransformationMatrix(int srcWidth, int srcHeight, int dstWidth, int dstHeight,
                                                 int applyRotation, boolean maintainAspectRatio){
        final Matrix matrix = new Matrix();
        matrix.postTranslate(-srcWidth / 2.0f, -srcHeight / 2.0f);
        matrix.postRotate(applyRotation);

        // A quarter or three-quarter turn swaps the frame's axes.
        final boolean transpose = (Math.abs(applyRotation) + 90) % 180 == 0;
        float scaleX = dstWidth / (float) (transpose ? srcHeight : srcWidth);
        float scaleY = dstHeight / (float) (transpose ? srcWidth : srcHeight);
        if(maintainAspectRatio){
            scaleX = scaleY = Math.max(scaleX, scaleY);
        }
        matrix.postScale(scaleX, scaleY);

        matrix.postTranslate(dstWidth / 2.0f, dstHeight / 2.0f);
        return matrix;
    }
}
