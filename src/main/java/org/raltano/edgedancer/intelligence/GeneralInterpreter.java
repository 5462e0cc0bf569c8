package org.raltano.edgedancer.intelligence;

/**
 * 通用解釋器：由用戶以自己的模型實現。
 * predict() may throw; the observers then treat the round's result as missing.
 * @param <I> 輸入類型，即傳感器的輸出類型。
 * @param <O> 預測結果的類型。
 */
public abstract class GeneralInterpreter<I, O> {

    abstract public O predict(I input) throws Exception;
}
