/*
 * Runs two detection rounds the way a caller would. Each round caches a 640x480 frame in the
 * camera sensor, and investigate has the observer take the sensor's 300-pixel square crop, run
 * BrightBoxInterpreter on it and pass the prediction to conclusion, which names the round "found"
 * or "nothing". The Solver registered for "found" reads latest, which conclusion sets earlier in
 * the same round, and maps the box from crop pixels back to frame pixels through the sensor's
 * crop-to-frame transform.
 */
package org.raltano.edgedancer.example;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.RectF;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.raltano.edgedancer.intelligence.GeneralInterpreter;
import org.raltano.edgedancer.intelligence.tensorflow.DetectionResult;
import org.raltano.edgedancer.procedure.Solver;
import org.raltano.edgedancer.procedure.State;
import org.raltano.edgedancer.procedure.observer.TensorFlowObserver;
import org.raltano.edgedancer.sensor.vision.AndroidCameraSensor;
import org.robolectric.RobolectricTestRunner;

/**
 * The library's example: a caller's part of two detection rounds. Android's classes need a host, so
 * it runs under Robolectric: mvn -B test -Dtest=BrightSquareExample
 */
@RunWith(RobolectricTestRunner.class)
public class BrightSquareExample {

    /** The caller's own model: the box of the bright pixels in the crop, or null when there are none. */
    static class BrightBoxInterpreter extends GeneralInterpreter<Bitmap, DetectionResult> {
        @Override
        public DetectionResult predict(Bitmap crop) {
            // Copies the crop's pixels into one row-major array, so pixel (x, y) sits at index y *
            // width + x.
            final int width = crop.getWidth(), height = crop.getHeight();
            final int[] pixels = new int[width * height];
            crop.getPixels(pixels, 0, width, 0, 0, width, height);
            RectF box = null;
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    // A pixel counts as bright when its red channel is at least 128. The frames'
                    // grey of 30 falls below this and white's 255 above, so only the square is
                    // kept.
                    if (Color.red(pixels[y * width + x]) < 128) continue;
                    // Each bright pixel adds its 1x1 cell, so the box's right and bottom edges lie
                    // one past the last bright pixel.
                    if (box == null) box = new RectF(x, y, x + 1, y + 1);
                    else box.union(x, y, x + 1, y + 1);
                }
            }
            // With no bright pixel the round's result is null; a found box always gets confidence
            // 1.
            return box == null ? null : new DetectionResult("bright square", 1f, box);
        }
    }

    /**
     * 300 is the side of the square crop the sensor hands to the interpreter.
     */
    private final AndroidCameraSensor camera = new AndroidCameraSensor(300);

    /**
     * Hand-off from conclusion to the Solver, both in the same round.
     */
    private DetectionResult latest;

    /**
     * The third argument is the State before any round; null leaves no starting State.
     */
    private final TensorFlowObserver observer = new TensorFlowObserver(camera, new BrightBoxInterpreter(), null) {
        @Override
        public State conclusion(State lastState, DetectionResult result) {
            // A null result is stored as well, but no Solver is registered for "nothing", so the
            // handler that dereferences latest is reached only in "found" rounds.
            latest = result;
            return new State(result == null ? "nothing" : "found");
        }
    };

    /**
     * Dark grey frame, optionally with an 80x80 white square at x 400 to 479 and y 100 to 179.
     */
    private static Bitmap frame(boolean withSquare) {
        final int[] pixels = new int[640 * 480];
        Arrays.fill(pixels, Color.rgb(30, 30, 30));
        for (int y = 100; withSquare && y < 180; y++) {
            Arrays.fill(pixels, y * 640 + 400, y * 640 + 480, Color.WHITE);
        }
        return Bitmap.createBitmap(pixels, 640, 480, Bitmap.Config.ARGB_8888);
    }

    @Test
    public void run() {
        observer.registerSolver(new State("found"), new Solver() {
            @Override
            public void handle() {
                // mapRect changes its argument in place, so the crop box is copied first;
                // otherwise the detection's own location would be overwritten and both printed
                // boxes would show frame coordinates.
                final RectF inFrame = new RectF(latest.getLocation());
                camera.getCropToFrameTransform().mapRect(inFrame);
                System.out.println(latest.getTitle() + " in the crop at " + latest.getLocation().toShortString()
                        + ", in the frame at " + inFrame.toShortString());
            }
        });
        // The first round sees the square and ends "found"; the second sees an empty frame and
        // ends "nothing".
        for (boolean withSquare : new boolean[]{true, false}) {
            // The frame has to be cached before investigate, since the round reads the sensor's
            // current output.
            camera.cacheOutput(frame(withSquare));
            observer.investigate();
            System.out.println("round State: " + observer.getCurrentState().getName());
        }
    }
}
