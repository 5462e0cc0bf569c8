/*
 * Checks how MultiSourceObserver gathers a round. Each registered sensor's output goes through
 * each of its interpreters, and conclusion gets a map from sensor to an array of predictions in
 * registration order. A throwing interpreter leaves null in its slot, and the other slots keep
 * their places. A later registration under a sensor name already in use replaces the earlier one,
 * while unnamed sensors get separate entries. The Solver for the concluded State runs in every
 * round.
 */
package org.raltano.edgedancer.procedure;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.raltano.edgedancer.intelligence.GeneralInterpreter;
import org.raltano.edgedancer.sensor.GeneralSensor;

public class MultiSourceObserverTest {

    /**
     * A sensor that is always valid and always returns the same output under the given unique
     * name.
     */
    static class Sensor extends GeneralSensor<String> {
        final String output;
        Sensor(String name, String output) {
            setUniqueName(name);
            this.output = output;
        }
        public boolean isValid() { return true; }
        public String currentOutput() { return output; }
    }

    /** Prefixes its input with a tag; with no tag it fails like a broken model. */
    static class Tagger extends GeneralInterpreter<String, String> {
        final String tag;
        Tagger(String tag) { this.tag = tag; }
        public String predict(String input) {
            if (tag == null) throw new IllegalStateException("no model");
            return tag + input;
        }
    }

    @Test
    public void roundGathersEverySensorAndRunsSolverEachTime() {
        final List<State> lastStates = new ArrayList<>();
        final List<Map<GeneralSensor, Object[]>> rounds = new ArrayList<>();
        // "start" is passed as lastState to the first conclusion.
        final MultiSourceObserver observer = new MultiSourceObserver(new State("start")) {
            public State conclusion(State lastState, Map<GeneralSensor, Object[]> sensorResults) {
                lastStates.add(lastState);
                rounds.add(sensorResults);
                return new State("seen");
            }
        };
        final Sensor a = new Sensor("a", "1");
        final Sensor b = new Sensor("b", "2");
        // The middle Tagger throws, so a's array comes out as {"x1", null, "y1"}.
        observer.registerSensorInterpreters(a, new Tagger("x"), new Tagger(null), new Tagger("y"));
        observer.registerSensorInterpreters(new Sensor("b", "2"), new Tagger("old"));
        observer.registerSensorInterpreters(b, new Tagger("z"));
        final AtomicInteger handled = new AtomicInteger();
        // Runs whenever conclusion returns "seen", including repeats, so the count goes 1 and then
        // 2.
        observer.registerSolver(new State("seen"), new Solver() {
            public void handle() { handled.incrementAndGet(); }
        });

        observer.investigate();
        final Map<GeneralSensor, Object[]> results = rounds.get(0);
        assertEquals(2, results.size());
        assertArrayEquals(new Object[]{"x1", null, "y1"}, results.get(a));
        assertArrayEquals(new Object[]{"z2"}, results.get(b));
        assertEquals(1, handled.get());

        observer.investigate();
        assertEquals(2, handled.get());
        // The second round's lastState is the first round's conclusion.
        assertEquals(List.of(new State("start"), new State("seen")), lastStates);
    }

    @Test
    public void unnamedSensorsStayApart() {
        final List<Map<GeneralSensor, Object[]>> rounds = new ArrayList<>();
        final MultiSourceObserver observer = new MultiSourceObserver() {
            public State conclusion(State lastState, Map<GeneralSensor, Object[]> sensorResults) {
                rounds.add(sensorResults);
                return null;
            }
        };
        // Both names are null, yet each sensor keeps its own entry and prediction.
        final Sensor a = new Sensor(null, "1");
        final Sensor b = new Sensor(null, "2");
        observer.registerSensorInterpreters(a, new Tagger("x"));
        observer.registerSensorInterpreters(b, new Tagger("y"));

        observer.investigate();
        assertArrayEquals(new Object[]{"x1"}, rounds.get(0).get(a));
        assertArrayEquals(new Object[]{"y2"}, rounds.get(0).get(b));
    }
}
