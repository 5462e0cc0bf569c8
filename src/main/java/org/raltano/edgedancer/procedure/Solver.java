/*
 * Base for the action run for a concluded state; run calls handle and prints any Exception it
 * throws, so the exception never escapes the thread.
 */
package org.raltano.edgedancer.procedure;

public abstract class Solver extends Thread {

    abstract public void handle();

    @Override
    public void run() {
        super.run();
        try{
            this.handle();
        }catch (Exception e){
            e.printStackTrace();
        }

    }
}
