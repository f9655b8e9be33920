/*
 * Acts as a terminal operator that logs each element under the label through the trace logger. It
 * uses the PrintFunction's format when one is given and toString otherwise.
 */
package com.alipay.mobile.uep.framework.operator;

import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.uep.framework.function.PrintFunction;
import com.alipay.mobile.uep.framework.stream.StreamElement;

public class PrintOperator<T> extends Operator<T, T> {
    private PrintFunction printFunction;
    private String label ;

    public PrintOperator(String label, PrintFunction printFunction) {
        this.label=label;
        this.printFunction=printFunction;
    }

    @Override
    public void processElement(StreamElement<T> element)  {
        String log = null;
        if (printFunction !=null){
             log = printFunction.format(element.getElement());
        }else {
             log = element.getElement().toString();
        }

        // Nothing is collected, so children of a PrintOperator receive no elements.
        LoggerFactory.getTraceLogger().print(label  , log  );
    }

}
