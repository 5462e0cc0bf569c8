/*
 * Checks TensorFlowObserver's round. investigate reads the sensor, runs the interpreter, passes
 * the prediction to conclusion, moves the current State to last State, runs the Solver registered
 * for the new State, records a timestamp and returns the prediction. A throwing Solver still lets
 * the prediction be returned. A throwing interpreter makes investigate return null and leaves both
 * States and the timestamp as they were.
 */
package org.raltano.edgedancer.procedure.observer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.graphics.RectF;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.raltano.edgedancer.intelligence.GeneralInterpreter;
import org.raltano.edgedancer.intelligence.tensorflow.DetectionResult;
import org.raltano.edgedancer.procedure.Solver;
import org.raltano.edgedancer.procedure.State;
import org.raltano.edgedancer.sensor.GeneralSensor;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TensorFlowObserverTest {

    /**
     * The State given at construction, which stays current until a round succeeds.
     */
    private static final State IDLE = new State("idle");

    /**
     * One shared instance, so assertSame proves investigate returns the interpreter's own object.
     */
    private final DetectionResult cat = new DetectionResult("cat", 0.9f, new RectF(1, 2, 3, 4));

    private final AtomicInteger handled = new AtomicInteger();

    private TensorFlowObserver observer(final boolean interpreterFails) {
        final GeneralSensor<String> sensor = new GeneralSensor<String>() {
            public boolean isValid() { return true; }
            public String currentOutput() { return "frame"; }
        };
        final GeneralInterpreter<String, DetectionResult> interpreter = new GeneralInterpreter<String, DetectionResult>() {
            public DetectionResult predict(String input) {
                // Also throws for any input other than the sensor's "frame", so a successful round
                // shows the sensor output reached the interpreter unchanged.
                if (interpreterFails || !input.equals("frame")) throw new IllegalStateException("no model");
                return cat;
            }
        };
        return new TensorFlowObserver(sensor, interpreter, IDLE) {
            // Naming the State after the title makes "cat" select the Solver registered for "cat".
            public State conclusion(State lastState, DetectionResult result) {
                return new State(result.getTitle());
            }
        };
    }

    private Solver countingSolver(final boolean fails) {
        return new Solver() {
            public void handle() {
                // Counts before any throw, so the count shows the Solver ran even when it fails.
                handled.incrementAndGet();
                if (fails) throw new IllegalStateException("solver failed");
            }
        };
    }

    @Test
    public void roundConcludesAndRunsSolverEveryTime() {
        final TensorFlowObserver observer = observer(false);
        observer.registerSolver(new State("cat"), countingSolver(false));

        assertSame(cat, observer.investigate());
        assertEquals(IDLE, observer.getLastState());
        assertEquals(new State("cat"), observer.getCurrentState());
        assertEquals(1, handled.get());
        assertNotNull(observer.getTimestamp());

        assertSame(cat, observer.investigate());
        // Second round: last State is the previous conclusion, and the Solver runs again although
        // the State did not change.
        assertEquals(new State("cat"), observer.getLastState());
        assertEquals(2, handled.get());
    }

    @Test
    public void failingSolverStillReturnsPrediction() {
        final TensorFlowObserver observer = observer(false);
        observer.registerSolver(new State("cat"), countingSolver(true));
        assertSame(cat, observer.investigate());
        assertEquals(1, handled.get());
    }

    @Test
    public void failingInterpreterLeavesStatesAndTimestamp() {
        final TensorFlowObserver observer = observer(true);
        assertNull(observer.investigate());
        // No round completed, so there is no last State, IDLE stays current and no timestamp is
        // set.
        assertNull(observer.getLastState());
        assertEquals(IDLE, observer.getCurrentState());
        assertNull(observer.getTimestamp());
    }
}
