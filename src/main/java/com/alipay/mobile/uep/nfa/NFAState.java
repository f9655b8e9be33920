/*
 * Holds the pattern engine's running matches in two queues: partial matches still waiting for
 * events, and completed ones. The second constructor builds both queues with the shared start-time
 * comparator, while the first adopts the given queues as they are. setNewPartialMatches replaces
 * the partial queue and, when maxNode is positive, trims it and releases the shared-buffer entries
 * of the dropped matches. stateChanged is a plain flag that callers set and clear.
 */
package com.alipay.mobile.uep.nfa;

import com.alipay.mobile.uep.nfa.sharedbuffer.SharedBufferAccessor;
import com.alipay.mobile.uep.utils.UEPUtils;

import java.util.Comparator;
import java.util.PriorityQueue;
import java.util.Queue;

public class NFAState {

    private Queue<ComputationState> partialMatches;

    private Queue<ComputationState> completedMatches;

    private boolean stateChanged;
    int maxNode = 0;  //大于0表示有限个一级节点


    /**
     * Orders matches by the start event's timestamp, breaking ties by the start event's id, so the
     * head of a queue is the earliest-started match. A match with no start event sorts after all
     * others. Example: starts (ts 5, id 2) and (ts 5, id 1) put id 1 first.
     */
    public static final Comparator<ComputationState> COMPUTATION_STATE_COMPARATOR = new Comparator<ComputationState>() {

        @Override
        public final int compare(ComputationState left,
                                 ComputationState right) {
            long lv = (left.getStartEventID() != null) ? left.getStartEventID().getTimestamp() : Long.MAX_VALUE;
            long rv = (right.getStartEventID() != null) ? right.getStartEventID().getTimestamp() : Long.MAX_VALUE;
            if(lv == rv){
                long orl = (left.getStartEventID() != null) ? left.getStartEventID().getId() : Integer.MAX_VALUE;
                long orr = (right.getStartEventID() != null) ? right.getStartEventID().getId() : Integer.MAX_VALUE;
                return orl < orr?-1:orl == orr?0:1;
            }
            return lv < rv?-1:lv == rv?0:1;
        }
    };

    public NFAState(Queue<ComputationState> partialMatches, Queue<ComputationState> completedMatches, int maxNode){
        this.partialMatches = partialMatches;
        this.completedMatches = completedMatches;
        this.maxNode = maxNode;
    }

    public NFAState(Iterable<ComputationState> newPartialMatches, int maxNode) {
        // 11 is the default initial PriorityQueue capacity; the queue grows as needed.
        partialMatches = new PriorityQueue<>(11, COMPUTATION_STATE_COMPARATOR);

        for (ComputationState newComputation : newPartialMatches) {
            partialMatches.add(newComputation);
        }

        completedMatches = new PriorityQueue<>(11, COMPUTATION_STATE_COMPARATOR);
        this.maxNode = maxNode;
    }

    public Queue<ComputationState> getPartialMatches() {
        return partialMatches;
    }

    public Queue<ComputationState> getCompletedMatches() {
        return completedMatches;
    }

    public boolean isStateChanged() {
        return stateChanged;
    }

    public void resetStateChanged() {
        this.stateChanged = false;
    }

    public void setStateChanged() {
        this.stateChanged = true;
    }

    public void setNewPartialMatches(PriorityQueue<ComputationState> queue, SharedBufferAccessor sharedBufferAccessor){
        //原来的queue已经满足要求，直接返回
        if(maxNode <= 0 || queue == null || maxNode >= queue.size()){
            partialMatches = queue;
            return;
        }

        partialMatches = new PriorityQueue<>(11, COMPUTATION_STATE_COMPARATOR);
        // Keeps the maxNode earliest-started matches; polling also drains the caller's queue.
        for (int i = 0; i < maxNode; i++) {
            partialMatches.add(queue.poll());
        }

        ComputationState state = null;
        // Each remaining match has its previous buffer entry released; a failure is reported and
        // the loop continues. The last one polled, the latest in order, is put back, so with
        // maxNode 2 and 5 queued the result holds 3 matches.
        while (queue.size() > 0){
            state = queue.poll();
            try{
                sharedBufferAccessor.releaseNode(state.getPreviousBufferEntry());
            }catch (Throwable t){
                UEPUtils.mtBizReport("nfastate", t);
            }
        }
        if(state != null){
            partialMatches.add(state);
        }
    }

    /**
     * stateChanged and maxNode are ignored. For PriorityQueue fields, which keep Object's equals,
     * this compares queue identity.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }

        NFAState other = (NFAState) obj;

        return (partialMatches != null ? partialMatches.equals(other.partialMatches) : other.partialMatches == null) &&
                (completedMatches != null ? completedMatches.equals(other.completedMatches) : other.completedMatches == null);
    }

    @Override
    public int hashCode() {
        int result = partialMatches != null ? partialMatches.hashCode() : 0;
        result = 31 * result + (completedMatches != null ? completedMatches.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "NFAState{" +
                "partialMatches=" + partialMatches +
                ", completedMatches=" + completedMatches +
                ", stateChanged=" + stateChanged +
                '}';
    }
}
