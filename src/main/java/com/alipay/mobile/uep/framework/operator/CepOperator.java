/*
 * Runs a compiled NFA over incoming elements and passes complete and timed-out matches to a
 * PatternProcessFunction, using the operator itself as the collector. open must run first, because
 * it builds the shared buffer, the state handle, the timer service and the NFA. For each element,
 * a key selector (when set) switches the state namespace. Time is advanced before the element is
 * fed in, and the NFAState is written back only when it is flagged as changed. In event time,
 * watermarks repeat the time advance for every key seen, and timeout timers are registered through
 * the runtime context.
 */
package com.alipay.mobile.uep.framework.operator;

import com.alipay.mobile.uep.framework.function.KeySelector;
import com.alipay.mobile.uep.framework.function.PatternProcessFunction;
import com.alipay.mobile.uep.framework.job.JobOptions;
import com.alipay.mobile.uep.framework.state.Namespace;
import com.alipay.mobile.uep.framework.state.StateStore;
import com.alipay.mobile.uep.framework.state.ValueState;
import com.alipay.mobile.uep.framework.stream.StreamElement;
import com.alipay.mobile.uep.framework.time.TimeCharacteristic;
import com.alipay.mobile.uep.framework.time.TimeService;
import com.alipay.mobile.uep.framework.tuple.Tuple2;
import com.alipay.mobile.uep.nfa.ComputationState;
import com.alipay.mobile.uep.nfa.NFA;
import com.alipay.mobile.uep.nfa.NFAState;
import com.alipay.mobile.uep.nfa.aftermatch.AfterMatchSkipStrategy;
import com.alipay.mobile.uep.nfa.compiler.NFACompiler;
import com.alipay.mobile.uep.nfa.sharedbuffer.SharedBuffer;
import com.alipay.mobile.uep.nfa.sharedbuffer.SharedBufferAccessor;
import com.alipay.mobile.uep.utils.UEPUtils;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 事件序列模式运算符，负责链接NFA和TimerService
 */
public class CepOperator<IN, OUT> extends ProcessOperator<IN, OUT> {
    /**
     * Created and opened in open from nfaFactory and nfaOption; its value is null before open
     * runs.
     */
    private NFA<IN> nfa;

    /**
     * Handle to the "nfaStateName" value state. processElement and processWatermark reassign it
     * for each key, so it always points at the namespace last set on the store.
     */
    private ValueState<NFAState> nfaState;
    private NFACompiler.NFAFactory<IN> nfaFactory;
    private SharedBuffer<IN> sharedBuffer;
    private AfterMatchSkipStrategy afterMatchSkipStrategy;
    private KeySelector keySelector;
    private PatternProcessFunction<IN,OUT> patternProcessFunction;
    /**
     * open replaces this default when JobOptions are present; otherwise the wall clock is used.
     */
    private TimeCharacteristic timeCharacteristic = TimeCharacteristic.ProcessingTime;
    private RuntimeContext runtimeContext;
    private TimeService timeService;
    private StateStore stateStore;
    /**
     * Handed unchanged to nfaFactory.createNFA.
     */
    private int nfaOption;
    // 当前超时值，避免重复设置
    long initTimeStamp = 0;
    // Every key seen so far, so that a watermark advances each key's NFA state.
    private final Set<Object> keys = new HashSet<Object>();

    /**
     * Returns the stored state for the current namespace. When none is stored, it returns a new
     * initial state, which is persisted only if later processing marks it changed.
     */
    private NFAState currentState() {
        NFAState nfaState = this.nfaState.value();
        if (nfaState != null) {
            return nfaState;
        } else {
            return nfa.createInitialNFAState();
        }
    }

    /**
     * nfaFactory must be non-null. A null skip strategy becomes noSkip, and a null keySelector
     * makes every element share one state namespace. super gets chained=true and no process
     * function, since processElement is overridden here.
     */
    public CepOperator(
            NFACompiler.NFAFactory<IN> nfaFactory,
            AfterMatchSkipStrategy afterMatchSkipStrategy,
            KeySelector keySelector,
            PatternProcessFunction<IN,OUT> processFunction, int nfaOption ) {
        super(true, null);

        this.nfaFactory = UEPUtils.checkNotNull(nfaFactory);

        if(afterMatchSkipStrategy == null) {
            this.afterMatchSkipStrategy = AfterMatchSkipStrategy.noSkip();
        }else {
            this.afterMatchSkipStrategy = afterMatchSkipStrategy;
        }

        this.keySelector=keySelector;
        this.patternProcessFunction  = processFunction;
        this.nfaOption = nfaOption;

    }

    @Override
    public void close() {
        super.close();
        // Children are closed first by super; checked failures from the NFA are rethrown unchecked
        // because close declares none.
        try {
            nfa.close();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public void open(RuntimeContext runtimeContext) {
        super.open(runtimeContext);
        this.runtimeContext = runtimeContext;
        // The parent operator assigned this store before calling open.
        stateStore = getStateStore() ;

        this.sharedBuffer = new SharedBuffer<IN>(stateStore);

        // Starts in the store's current namespace; processElement replaces it per key when a key
        // selector is set.
        this.nfaState = stateStore. getValueState(true,"nfaStateName",  NFAState.class, null);

        timeService=  runtimeContext.timerService();

        JobOptions jobOptions = runtimeContext.getJobOptions();
        if (jobOptions !=null){
            timeCharacteristic=  jobOptions.getTimeCharacteristic();
        }

        try {
            // Any failure while building or opening the NFA becomes an IllegalStateException.
            nfa =  nfaFactory.createNFA(nfaOption);
            nfa.open();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }

    }

    @Override
    public void processElement(StreamElement<IN> element)  {
        try {
            if (keySelector != null) {
                // The key is kept in keys so that later watermarks can visit it. The namespace
                // pairs this operator's uid with the key, so each key has its own NFA state.
                Object key = keySelector.getKey(element.getElement());
                keys.add(key);
                stateStore.setCurNamespace(new Namespace.KeyedNamespace(this.getUid(), key));
                nfaState = stateStore.getValueState(true, "nfaStateName", NFAState.class, null);
            }

            // This local value shadows the field: the field is the state handle, the local is the
            // state it holds.
            NFAState nfaState = currentState();

            long timestamp=0;
            if ( timeCharacteristic == TimeCharacteristic.EventTime){
                timestamp = element.getTimestamp();
            }else {
                timestamp = System.currentTimeMillis();
            }

            // Advancing first means partial matches that expire by this timestamp are emitted as
            // timed out before the element can extend them.
            advanceTime(nfaState, timestamp);

            processInput(nfaState, element.getElement(), timestamp);
            updateStateIfChanged(nfaState);

            //只适用于第一个条件超时的情况
            if(nfaState!=null && nfaState.getPartialMatches()!=null){
                Object[] computationStates = nfaState.getPartialMatches().toArray();
                if (computationStates!=null && computationStates.length > 0){
                    // Only the first partial match's start time counts. With start 1000 and window
                    // 5000, a timer fires at 6000. No timer is set for start -1 or 0, for a start
                    // already registered, or when the function does not ask for match timeouts.
                    long waitTime = ((ComputationState) computationStates[0]).getStartTimestamp();
                    if (waitTime != -1 && waitTime != 0 && waitTime!=initTimeStamp &&
                            this.patternProcessFunction.isMatchTimeOut()){
                        //避免每次都重新设置同一个超时时间
                        initTimeStamp = waitTime;
                        runtimeContext.registerTimer(nfa.getWindowTime(), waitTime + nfa.getWindowTime());
                    }
                }
            }
            // With element timestamp 2000 and single time 300, the timer is set at 2301. The reset
            // stops the next element from registering it again unless the NFA sets the value anew.
            if (nfa.getSingleTime() > 0){
                runtimeContext.registerTimer(nfa.getSingleTime(), element.getTimestamp()+ nfa.getSingleTime()+1);
                nfa.resettSingleTime();
            }
        } catch (Throwable throwable) {
            throw new IllegalStateException(throwable);
        }
    }


    @Override
    public void processWatermark(long watermark) {
        // Long.MAX_VALUE, which the source sends on close, is only passed on to the children, so
        // that value never advances NFA time.
        if(watermark == Long.MAX_VALUE){
            super.processWatermark(watermark);
            return;
        }
        try {
            // In processing time watermarks do nothing here; expiry is checked only when the next
            // element arrives. With a key selector each key's state is advanced in its own
            // namespace.
            if ( timeCharacteristic == TimeCharacteristic.EventTime){
                // With no selector the loop runs once with a null key, and the state handle stays
                // on whatever namespace was last set.
                for (Object key : keySelector != null ? keys : Collections.singleton(null)) {
                    if (keySelector != null) {
                        stateStore.setCurNamespace(new Namespace.KeyedNamespace(this.getUid(), key));
                        this.nfaState = stateStore.getValueState(true, "nfaStateName", NFAState.class, null);
                    }
                    NFAState nfaState = currentState();
                    advanceTime(nfaState, watermark);
                    updateStateIfChanged(nfaState);
                }
            }

        } catch (Throwable throwable) {
            throw new IllegalStateException(throwable);
        }
        // Forwarded only after each key's timeouts are emitted, so downstream operators see
        // timed-out output before the watermark.
        super.processWatermark(watermark);
    }

    /**
     * Decided by the changed flag, not by comparing contents; the flag is cleared before the value
     * is written.
     */
    private void updateStateIfChanged(NFAState nfaState) {
        if (nfaState.isStateChanged()) {
            nfaState.resetStateChanged();
            this.nfaState.update(nfaState);
        }
    }



    private void processInput(NFAState nfaState, IN element, long timestamp) {
        // A fresh accessor is taken for each call and closed in finally, even when the NFA or the
        // match callback throws. Matches are emitted while the accessor is still open.
        SharedBufferAccessor<IN> sharedBufferAccessor = sharedBuffer. getAccessor();
        try {
            Collection<Map<String, List<IN>>> patterns =
                    nfa.process(
                            sharedBufferAccessor,
                            nfaState,
                            element,
                            timestamp,
                            afterMatchSkipStrategy,
                            timeService);
            emitMatches(patterns);
        }  finally
        {
            sharedBufferAccessor.close();
        }
    }

    private void advanceTime(NFAState nfaState, long timestamp)  {
        // Uses the same accessor discipline as processInput; the callback runs only when at least
        // one partial match has expired.
        SharedBufferAccessor<IN> sharedBufferAccessor = sharedBuffer. getAccessor();

        try {
            Collection<Tuple2<Map<String, List<IN>>, Long>> timeoutResult =
                    nfa.advanceTime(sharedBufferAccessor, nfaState, timestamp);

            if (!timeoutResult.isEmpty()) {
                emitTimedOut(timeoutResult);

            }
        }  finally
        {
            sharedBufferAccessor.close();
        }
    }

    private void emitMatches(Iterable<Map<String, List<IN>>> patterns) {
        for (Map<String, List<IN>> pattern : patterns) {
            // Each match map is handed over on its own; output the function produces through this
            // operator goes to the children via collect.
            this. patternProcessFunction.processMatch( pattern, this);
        }
    }


    private void emitTimedOut(Collection<Tuple2<Map<String, List<IN>>, Long>> timedOut) {
        // The whole batch goes in one call; each entry pairs a match with a Long timestamp.
        this. patternProcessFunction.processTimedOut( timedOut, this);
    }

    /**
     * Extends the process context so it also satisfies PatternProcessFunction.Context.
     */
    public class ContextImpl extends ProcessOperator<IN,OUT>.ContextImpl  implements PatternProcessFunction.Context<IN>{

        private RuntimeContext runtimeContext;

        public ContextImpl(RuntimeContext runtimeContext) {
            super(runtimeContext);
            this.runtimeContext  = runtimeContext;
        }
    }
}
