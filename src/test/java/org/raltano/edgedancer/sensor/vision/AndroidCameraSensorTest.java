/*
 * Checks that AndroidCameraSensor has no output until a frame is cached, then returns a 300x300
 * ARGB_8888 crop of that frame, and that its crop-to-frame transform maps crop points back into
 * frame pixels.
 */
package org.raltano.edgedancer.sensor.vision;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AndroidCameraSensorTest {

    @Test
    public void cropsFrameToSquareAndMapsCropBackToFrame() {
        final AndroidCameraSensor sensor = new AndroidCameraSensor(300);
        assertNull(sensor.currentOutput());

        final int[] pixels = new int[640 * 480];
        // Left half red and right half blue, split at x 320.
        for (int y = 0; y < 480; y++) {
            Arrays.fill(pixels, y * 640, y * 640 + 320, Color.RED);
            Arrays.fill(pixels, y * 640 + 320, (y + 1) * 640, Color.BLUE);
        }
        sensor.cacheOutput(Bitmap.createBitmap(pixels, 640, 480, Bitmap.Config.ARGB_8888));

        final Bitmap crop = sensor.currentOutput();
        assertEquals(300, crop.getWidth());
        assertEquals(300, crop.getHeight());
        assertEquals(Bitmap.Config.ARGB_8888, crop.getConfig());
        // Red near the crop's left edge and blue near its right edge: both halves of the frame
        // appear in the crop on their own sides.
        assertEquals(Color.RED, crop.getPixel(10, 150));
        assertEquals(Color.BLUE, crop.getPixel(290, 150));

        // The crop's bottom-right corner lands on the frame's bottom-right corner (640, 480), so
        // the crop reaches the frame's far edges on both axes.
        final float[] corner = {300, 300};
        sensor.getCropToFrameTransform().mapPoints(corner);
        assertEquals(640, corner[0], 0.01);
        assertEquals(480, corner[1], 0.01);
    }
}
