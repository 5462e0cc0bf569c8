/*
 * Runs a single sensor through a single interpreter on each investigate call. Each call reads the
 * sensor output, runs the task on the pool and blocks for its result. It passes that result, cast
 * to T, to the subclass's conclusion together with the previous state, runs any Solver registered
 * for the new state and waits for it, then stamps the time. If the task throws or the wait is
 * interrupted, it logs the error and returns null, and the states and timestamp keep their earlier
 * values.
 */
package org.raltano.edgedancer.procedure;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.raltano.edgedancer.intelligence.GeneralInterpreter;
import org.raltano.edgedancer.sensor.GeneralSensor;

public abstract class SingleSourceObserver<T> {

    private State lastState;

    private State currentState;

    private Long timestamp;

    private GeneralSensor sensor;

    /**
     * A single instance is reused, so each round overwrites its input before submitting it.
     */
    private PredictTask task;

    // Idle workers end after a minute, so a discarded observer leaves no threads behind.
    ExecutorService fixedThreadPool = new ThreadPoolExecutor(4, 4, 60L, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());

    {
        ((ThreadPoolExecutor) fixedThreadPool).allowCoreThreadTimeOut(true);
    }

    private final Map<State,Solver> dispatcher = new HashMap<>();

    public abstract State conclusion(State lastState, T result);

    public SingleSourceObserver(GeneralSensor sensor, GeneralInterpreter interpreter, State initState){
        this.sensor = sensor;
        this.task = new PredictTask(interpreter);
        this.currentState = initState;
    }

    public final T investigate(){

        //获取传感器输出
        final Object input = sensor.currentOutput();
        task.updateInput(input);

        //通过线程池执行识别任务
        final Future resultGetter= fixedThreadPool.submit(task);

        //获取识别结果并决策
        try{
            // The cast is unchecked under erasure, so a result of the wrong type fails only where
            // a caller uses it as T.
            final T result = (T)resultGetter.get();

            //决策整个的分析结果，给出结论
            lastState = currentState;
            // The previous state moves to lastState only after a result has arrived, so a failed
            // round leaves both states as they were.
            currentState = conclusion(lastState,result);

            //根据结论进行执行
            final Solver solver = dispatcher.get(currentState);
            // Dispatch uses the new state as the key, and a state with no entry runs nothing.
            if(solver != null){
                // A Thread starts only once, so every round runs the Solver on a new thread.
                final Thread solverThread = new Thread(solver);
                solverThread.start();
                try {
                    solverThread.join();
                }catch (InterruptedException e){
                    e.printStackTrace();
                    System.out.println("edgeDancerLog Solver InterruptedException：" + e.toString());
                }
            }

            //调整时间戳
            timestamp = System.currentTimeMillis();

            // The caller receives the raw interpreter result as well, alongside the state recorded
            // by conclusion.
            return result;
        }catch (ExecutionException e){
            e.printStackTrace();
            System.out.println("edgeDancerLog ExecutionException：" + e.toString());
        }catch (InterruptedException e){
            e.printStackTrace();
            System.out.println("edgeDancerLog InterruptedException：" + e.toString());
        }

        return null;
    }

    public final void registerSolver(State state, Solver solver){

        // Registration goes ahead either way, and a later solver replaces the earlier one for that
        // state.
        if(dispatcher.containsKey(state)){
            //TODO 例行自檢失敗，应该拒絕註冊。
        }

        dispatcher.put(state,solver);
    }

    public State getLastState(){
        return lastState;
    }

    public State getCurrentState(){
        return currentState;
    }

    public Long getTimestamp(){
        return timestamp;
    }
}
