/*
 * Pairs a stream with a Pattern and, on process, compiles the pattern into an NFA factory and
 * attaches a CepOperator to that stream. Keyed input is detected by type, so a KeyedStream yields
 * a keyed CEP operator.
 */
package com.alipay.mobile.uep.framework.stream;

import com.alipay.mobile.uep.framework.function.KeySelector;
import com.alipay.mobile.uep.framework.function.PatternProcessFunction;
import com.alipay.mobile.uep.framework.operator.CepOperator;
import com.alipay.mobile.uep.nfa.compiler.NFACompiler;
import com.alipay.mobile.uep.pattern.Pattern;

public class PatternStream<T> {
    private final DataStream<T>stream;
    private final Pattern<T, ?>pattern;

    public PatternStream(DataStream<T>stream, Pattern<T, ?>pattern) {
        this.stream = stream;
        this.pattern = pattern;
    }

    public <R> DataStream<R>process(PatternProcessFunction<T, R>function) {
        // The second argument to compileFactory is always true here.
        NFACompiler.NFAFactory factory = NFACompiler.compileFactory(pattern, true);
        // Only a KeyedStream supplies a selector. Any other stream passes null to CepOperator.
        KeySelector keySelector = stream instanceof KeyedStream ?((KeyedStream)stream).getKeySelector(): null;

        CepOperator operator =
        new CepOperator<>(factory, pattern.getAfterMatchSkipStrategy(), keySelector, function, pattern.getmMaxBranches());
        // The operator is attached through the wrapped stream, so its uid and the returned depth
        // follow that stream's depth.
        return stream.transform(operator);
    }
}
