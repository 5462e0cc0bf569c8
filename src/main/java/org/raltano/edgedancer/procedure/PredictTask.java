/*
 * Wraps an interpreter as a Callable for the observers' pools, so each call runs predict on
 * whatever input updateInput set before the task was submitted.
 */
package org.raltano.edgedancer.procedure;

import java.util.concurrent.Callable;

import org.raltano.edgedancer.intelligence.GeneralInterpreter;

public class PredictTask implements Callable {

    GeneralInterpreter interpreter = null;

    Object input = null;

    public PredictTask(GeneralInterpreter interpreter){
        this.interpreter = interpreter;
    }

    public void updateInput(Object input){
        this.input = input;
    }

    @Override
    public Object call() throws Exception {
        return interpreter.predict(input);
    }
}
