/*
 * Fixes the single-source observer's result type to DetectionResult, so a subclass's conclusion
 * receives the interpreter output typed as DetectionResult; it adds only a constructor that passes
 * the sensor, interpreter and initial state through.
 */
package org.raltano.edgedancer.procedure.observer;

import org.raltano.edgedancer.intelligence.GeneralInterpreter;
import org.raltano.edgedancer.intelligence.tensorflow.DetectionResult;
import org.raltano.edgedancer.procedure.SingleSourceObserver;
import org.raltano.edgedancer.procedure.State;
import org.raltano.edgedancer.sensor.GeneralSensor;

public abstract class TensorFlowObserver extends SingleSourceObserver<DetectionResult> {


    public TensorFlowObserver(GeneralSensor sensor, GeneralInterpreter interpreter, State initState) {
        super(sensor,interpreter,initState);
    }
}
