package org.raltano.edgedancer.intelligence.tensorflow.util;

import static org.junit.Assert.assertArrayEquals;

import android.graphics.Matrix;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ImageUtilsTest {

    private static float[] map(Matrix matrix, float... points) {
        matrix.mapPoints(points);
        return points;
    }

    @Test
    public void quarterTurnSwapsAxes() {
        final Matrix matrix = ImageUtils.getTransformationMatrix(640, 480, 480, 640, 90, false);
        // The frame's top-left corner turns to the top-right, its bottom-right to the bottom-left.
        assertArrayEquals(new float[]{480, 0, 0, 640}, map(matrix, 0, 0, 640, 480), 0.01f);
    }

    @Test
    public void maintainAspectRatioScalesBothAxesAlike() {
        final Matrix matrix = ImageUtils.getTransformationMatrix(640, 480, 300, 300, 0, true);
        // One scale of 300/480 for both axes; the wider axis overflows evenly on both sides.
        assertArrayEquals(new float[]{150, 150, -50, 0}, map(matrix, 320, 240, 0, 0), 0.01f);
    }
}
