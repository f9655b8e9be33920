package com.alipay.mobile.uep.pattern;

import com.alipay.mobile.uep.nfa.Time;
import com.alipay.mobile.uep.nfa.aftermatch.AfterMatchSkipStrategy;
import com.alipay.mobile.uep.pattern.conditions.BooleanConditions;
import com.alipay.mobile.uep.pattern.conditions.IterativeCondition;
import com.alipay.mobile.uep.pattern.conditions.RichAndCondition;

/**
 * One named stage of an event sequence pattern, linked to the stage before it. The chain is
 * built with begin, then next / followedBy / followedByAny, and compiled by NFACompiler.
 *
 * @param <T> event type of the whole pattern
 * @param <F> event type of this stage
 */
public class Pattern<T, F extends T> {

    /**
     * How a stage follows the one before it: the very next event (STRICT), the next matching
     * event (RELAXED), or every later matching event (NON_DETERMINISTIC_RELAXED).
     */
    public enum Contiguity {
        STRICT, RELAXED, NON_DETERMINISTIC_RELAXED
    }

    private final String name;
    private final Pattern<T, ? extends T> previous;
    private final Contiguity contiguity;
    private final AfterMatchSkipStrategy afterMatchSkipStrategy;
    private IterativeCondition<F> condition;
    private IterativeCondition<F> untilCondition;
    private Time windowTime;
    private long singleTime;
    private int minTimes = 1;
    private int maxTimes = 1;
    private boolean greedy;
    private int mMaxBranches;

    protected Pattern(String name, Pattern<T, ? extends T> previous, Contiguity contiguity,
                      AfterMatchSkipStrategy afterMatchSkipStrategy) {
        this.name = name;
        this.previous = previous;
        this.contiguity = contiguity;
        this.afterMatchSkipStrategy = afterMatchSkipStrategy;
        if (previous != null) {
            this.mMaxBranches = previous.mMaxBranches;
        }
    }

    public static <X> Pattern<X, X> begin(String name) {
        return new Pattern<X, X>(name, null, Contiguity.STRICT, AfterMatchSkipStrategy.noSkip());
    }

    public static <X> Pattern<X, X> begin(String name, AfterMatchSkipStrategy afterMatchSkipStrategy) {
        return new Pattern<X, X>(name, null, Contiguity.STRICT, afterMatchSkipStrategy);
    }

    public Pattern<T, T> next(String name) {
        return new Pattern<T, T>(name, this, Contiguity.STRICT, afterMatchSkipStrategy);
    }

    public Pattern<T, T> followedBy(String name) {
        return new Pattern<T, T>(name, this, Contiguity.RELAXED, afterMatchSkipStrategy);
    }

    public Pattern<T, T> followedByAny(String name) {
        return new Pattern<T, T>(name, this, Contiguity.NON_DETERMINISTIC_RELAXED, afterMatchSkipStrategy);
    }

    /**
     * Adds a condition; several calls must all hold.
     */
    public Pattern<T, F> where(IterativeCondition<F> condition) {
        this.condition = this.condition == null ? condition : new RichAndCondition<F>(this.condition, condition);
        return this;
    }

    /**
     * Ends a repeated stage: the event that meets this condition is not taken, and the stage
     * can only hand over to the next one with it.
     */
    public Pattern<T, F> until(IterativeCondition<F> untilCondition) {
        this.untilCondition = untilCondition;
        return this;
    }

    /**
     * The stage takes from min to max events; max below 0 means no upper bound.
     */
    public Pattern<T, F> times(int min, int max) {
        this.minTimes = min;
        this.maxTimes = max;
        return this;
    }

    public Pattern<T, F> optional() {
        this.minTimes = 0;
        return this;
    }

    /**
     * A repeated stage keeps taking matching events rather than also handing them to the next
     * stage.
     */
    public Pattern<T, F> greedy() {
        this.greedy = true;
        return this;
    }

    /**
     * The whole match must complete within this time of its first event.
     */
    public Pattern<T, F> within(Time windowTime) {
        this.windowTime = windowTime;
        return this;
    }

    /**
     * After an event of this stage, the next event of the match must come within this many
     * milliseconds.
     */
    public Pattern<T, F> singleTime(long singleTimeMs) {
        this.singleTime = singleTimeMs;
        return this;
    }

    /**
     * Limits how many partial matches are kept at once (0: no limit).
     */
    public Pattern<T, F> maxBranches(int maxBranches) {
        this.mMaxBranches = maxBranches;
        return this;
    }

    public AfterMatchSkipStrategy getAfterMatchSkipStrategy() {
        return afterMatchSkipStrategy;
    }

    public IterativeCondition<F> getCondition() {
        return condition != null ? condition : BooleanConditions.<F>trueFunction();
    }

    public Contiguity getContiguity() {
        return contiguity;
    }

    public int getMaxTimes() {
        return maxTimes;
    }

    public int getMinTimes() {
        return minTimes;
    }

    public int getmMaxBranches() {
        return mMaxBranches;
    }

    public String getName() {
        return name;
    }

    public Pattern<T, ? extends T> getPrevious() {
        return previous;
    }

    public long getSingleTime() {
        return singleTime;
    }

    public IterativeCondition<F> getUntilCondition() {
        return untilCondition;
    }

    public Time getWindowTime() {
        return windowTime;
    }

    public boolean isGreedy() {
        return greedy;
    }

    @Override
    public String toString() {
        return "Pattern{" + "name='" + name + '\'' + ", contiguity=" + contiguity + ", times=" + minTimes + ".."
                + maxTimes + ", previous=" + previous + '}';
    }
}
