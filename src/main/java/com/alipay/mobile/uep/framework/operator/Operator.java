/*
 * Base of an operator tree. Each operator holds child operators and forwards open, close,
 * watermarks, snapshots, state clearing and state queries to them recursively. Values given to
 * collect become input to every child, so data flows down the tree. open gives each child a state
 * store built from the runtime context with this operator's store as its parent, so the parent's
 * store must exist before the children are opened.
 */
package com.alipay.mobile.uep.framework.operator;

import com.alipay.mobile.uep.framework.state.Namespace;
import com.alipay.mobile.uep.framework.state.State;
import com.alipay.mobile.uep.framework.state.StateStore;
import com.alipay.mobile.uep.framework.stream.StreamElement;

import java.util.Collection;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class Operator<IN, OUT> implements Collector<OUT> {

    private StateStore stateStore;

    /**
     * Copy-on-write, so traversals iterate over a snapshot and a transform call made during a
     * traversal does not disturb it.
     */
    private final List<Operator> children =
            new CopyOnWriteArrayList<Operator>();

    /**
     * Defaults to the simple class name and keys the child's state store in open, so sibling
     * operators of the same class share a uid unless setUid is called.
     */
    private String uid= this.getClass().getSimpleName();

    /**
     * 清空状态
     * @param chainedState
     * @param namespace
     */
    public void clearState(boolean chainedState, Namespace namespace) {
        // An operator without a store skips itself but still recurses into its children.
        if ( getStateStore()!=null){
            getStateStore().clearState(chainedState, namespace);
        }
        for (Operator op : children) {
            op.clearState(chainedState, namespace);
        }
    }

    public void close() {
        for (Operator op : children) {
            op.close();
        }
    }

    @Override
    public final void collect(OUT out)  {
        for (Operator op : children) {
            // Each child gets a new element built from the value alone, with no timestamp passed;
            // collect(StreamElement) passes the element through unchanged instead.
            op.processElement(new StreamElement<IN>((IN) out));
        }
    }

    public StateStore getStateStore( ) {
        return stateStore;
    }

    public String getUid() {
        return uid;
    }

    public void open(RuntimeContext runtimeContext) {
        for (Operator op : children) {
            // The store is assigned before the child's open runs, because that open reads
            // getStateStore.
            op.stateStore =runtimeContext.createStateStore(op.getUid(), this.getStateStore());
            op.open(runtimeContext);
        }
    }

    public void processWatermark(long watermark) {
        for (Operator op : children) {
            op.processWatermark(watermark);
        }
    }

    /**
     * 状态查询
     * @param filterName
     * @param result
     */
    public void queryState(String filterName, List<State> result) {
        if ( getStateStore()!=null){
            // Covers the full time range. Results go into the caller's list with this operator's
            // states first, then each child's in order.
            Collection<StateStore.StateRecord> collection= getStateStore().queryStateRecords(filterName, Long.MIN_VALUE, Long.MAX_VALUE);
            for (StateStore.StateRecord stateRecord:collection){
                    result.add(stateRecord.state);
            }
        }
        for (Operator op : children) {
            op.queryState(filterName ,result );
        }
    }

    public void setUid(String uid) {
        this.uid = uid;
    }


    public void snapshotState( ) {
        if ( getStateStore()!=null){
            getStateStore().snapshotState();
        }
        for (Operator op : children) {
            op.snapshotState( );
        }
    }

    public void transform(Operator operator )    {
        // There is no duplicate check, so an operator added twice receives every element twice.
        children.add(operator);
    }

    /*
     * Process an input StreamElement , consumes input element.
     */
    public abstract void processElement(StreamElement<IN> element) ;

    public final void collect(StreamElement<OUT> element)  {
        for (Operator op : children) {
            op.processElement(element);
        }
    }

}
