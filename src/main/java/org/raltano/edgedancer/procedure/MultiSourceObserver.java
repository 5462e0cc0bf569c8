/*
 * Runs one analysis round per investigate call across several sensors, each sensor with one or
 * more interpreters. Each round reads every registered sensor's output once, hands it to that
 * sensor's PredictTasks, runs all tasks on a shared four-thread pool and collects the results per
 * sensor. The subclass's conclusion turns those results and the previous state into a new state. A
 * Solver registered for that state then runs and finishes before the round records its timestamp.
 * Sensors are registered through registerSensorInterpreters and solvers through registerSolver,
 * which fill the two maps that investigate reads.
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

public abstract class MultiSourceObserver {

    /**
     * Holds the state from before the latest conclusion; it is null until the first round ends.
     */
    private State lastState = null;

    /**
     * Stays null with the no-argument constructor until the first conclusion, and conclusion then
     * receives null as its previous state.
     */
    private State currentState = null;

    /**
     * Null until the first investigate call completes.
     */
    private Long timestamp;

    /**
     * Sensor keys compare by uniqueName, so a second sensor with the same name replaces the first
     * one's tasks.
     */
    private final Map<GeneralSensor,PredictTask[]> analyser = new HashMap<>();

    // Idle workers end after a minute, so a discarded observer leaves no threads behind.
    ExecutorService fixedThreadPool = new ThreadPoolExecutor(4, 4, 60L, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());

    {
        ((ThreadPoolExecutor) fixedThreadPool).allowCoreThreadTimeOut(true);
    }

    private final Map<State,Solver> dispatcher = new HashMap<>();

    public MultiSourceObserver(){}

    public MultiSourceObserver(State initialState){
        currentState = initialState;
    }

    /**
     * The map has one entry per registered sensor, and array slot i holds interpreter i's result
     * in registration order; a slot stays null when its task threw or the wait was interrupted.
     */
    public abstract State conclusion(State lastState, Map<GeneralSensor,Object[]> sensorResults);

    public final void investigate(){

        //启动所有传感器分析线程。
        final Map<GeneralSensor,Future[]> sensorResultGetters = new HashMap<>();

        // Every task of every sensor is submitted before any wait, so up to four run at once and
        // the rest queue without bound.
        for(Map.Entry<GeneralSensor,PredictTask[]> entry: analyser.entrySet()){

            //依次更新单个传感器分析器内以传感器为输入构造的解释器并执行。
            final Object input = entry.getKey().currentOutput();
            final PredictTask[] tasks = entry.getValue();
            final Future[] resultGetters = new Future[tasks.length];

            sensorResultGetters.put(entry.getKey(), resultGetters);

            for(int i=0;i< tasks.length;i++) {
                // The task object is reused each round, so its input must be replaced before it is
                // resubmitted.
                tasks[i].updateInput(input);
                resultGetters[i] = fixedThreadPool.submit(tasks[i]);
            }
        }


        //等待传感器并行分析线程完成，取回结果
        final Map<GeneralSensor,Object[]> sensorResults = new HashMap<>();
        for(Map.Entry<GeneralSensor,Future[]> entry: sensorResultGetters.entrySet()){

            //依次取回单个传感器结果。
            final Future[] resultGetters = entry.getValue();
            final Object[] results = new Object[resultGetters.length];

            sensorResults.put(entry.getKey(),results);
            for(int i = 0; i< resultGetters.length;i++) {
                try{
                    // TODO 设置timeout
                    results[i] = resultGetters[i].get();
                }catch (ExecutionException e){
                    // Only this slot stays null; the remaining results are still collected.
                    e.printStackTrace();
                    System.out.println("edgeDancerLog ExecutionException：" + e.toString());
                }catch (InterruptedException e){
                    e.printStackTrace();
                    System.out.println("edgeDancerLog InterruptedException：" + e.toString());
                }
            }

        }

        //决策整个的分析结果，给出结论
        lastState = currentState;
        // For example, if the state is A and conclusion returns B, the round ends with lastState A
        // and currentState B.
        currentState = conclusion(lastState,sensorResults);

        //根据结论进行执行
        final Solver solver = dispatcher.get(currentState);
        // A state with no registered solver leads to no action, but the timestamp is still
        // updated.
        if(solver != null){
            // A Thread starts only once, so every round runs the Solver on a new thread.
            final Thread solverThread = new Thread(solver);
            solverThread.start();
            try {
                // Joining makes investigate return only after the solver's handle has finished.
                solverThread.join();
            }catch (InterruptedException e){
                e.printStackTrace();
                System.out.println("edgeDancerLog Solver InterruptedException：" + e.toString());
            }
        }

        //调整时间戳
        timestamp = System.currentTimeMillis();

    }

    /**
     * Calling this again for the same sensor replaces its earlier tasks, and passing zero
     * interpreters yields an empty result array for that sensor.
     */
    public final void registerSensorInterpreters(GeneralSensor sensor, GeneralInterpreter ... interpreters){

        if(!sensor.isValid()){
            //TODO 例行自檢失敗，應該拒絕註冊。
        }

        if(!analyser.containsKey(sensor)){
            //TODO 例行自檢失敗，應該拒絕註冊。
        }

        final PredictTask[] tasks = new PredictTask[interpreters.length];
        for(int i=0;i<interpreters.length;i++){
            tasks[i] = new PredictTask(interpreters[i]);
        }
        analyser.put(sensor,tasks);
    }

    /**
     * A later registration for the same state replaces the earlier solver, and registering null
     * means no action for that state.
     */
    public final void registerSolver(State state, Solver solver){

        if(dispatcher.containsKey(state)){
            //TODO 例行自檢失敗，应该拒絕註冊。
        }

        dispatcher.put(state,solver);
    }

    /**
     * 得到上一个结论代表的状态。
     * @return 代表上一个结论的状态对象。
     */
    public State getLastState(){
        return lastState;
    }

    /**
     * 得到最新的结论代表的状态。
     * @return 代表最新的结论的状态对象。
     */
    public State getCurrentState(){
        return currentState;
    }

    /**
     * 得到最新的结论时间戳。
     * @return 最新一次结论的时间戳。
     */
    public Long getTimestamp(){
        return timestamp;
    }

}
