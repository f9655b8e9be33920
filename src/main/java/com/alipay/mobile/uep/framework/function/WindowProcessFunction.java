package com.alipay.mobile.uep.framework.function;

import com.alipay.mobile.uep.framework.operator.Collector;

/**
 * Processes the elements of a window.
 */
public abstract class WindowProcessFunction<IN, OUT, W> extends RichFunction<WindowProcessFunction.Context<W>> {

    /**
     * Process one element from the input stream.
     *
     * @param context Context
     * @param in      The input value.
     */
    public abstract void processElement(Context context, IN in);

    /**
     * Called when the window is committed.
     *
     * @param context Context
     * @param out     The collector for returning result values.
     */
    public abstract void onCommit(Context context, Collector<OUT> out);

    /**
     * A keyed context typed by the window type W. currentWindow returns the window whose elements
     * are being processed or committed.
     */
    public interface Context<W> extends KeyedProcessFunction.Context<W> {

        W currentWindow();
    }

}
