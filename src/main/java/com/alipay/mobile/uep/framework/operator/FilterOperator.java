/*
 * Forwards the stream elements that its FilterFunction accepts.
 */
package com.alipay.mobile.uep.framework.operator;

import com.alipay.mobile.uep.framework.function.FilterFunction;
import com.alipay.mobile.uep.framework.stream.StreamElement;

/**
 * Passes on the elements its function accepts, keeping their timestamps.
 */
public class FilterOperator<T> extends Operator<T, T> {
    private final FilterFunction<T> filterFunction;

    public FilterOperator(FilterFunction<T> filterFunction) {
        this.filterFunction = filterFunction;
    }

    @Override
    public void processElement(StreamElement<T> element) {
        // The element object itself is forwarded, not rebuilt, so its timestamp carries over. A
        // rejected element stops here.
        if (filterFunction.filter(element.getElement())) {
            collect(element);
        }
    }
}
