package com.alipay.mobile.uep.nfa.compiler;

import com.alipay.mobile.uep.nfa.NFA;
import com.alipay.mobile.uep.pattern.Pattern;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Turns a pattern chain into the stage list of an NFA.
 */
public class NFACompiler {

    /**
     * The stages run from the first pattern of the chain to the given one. The window is the
     * smallest within() of the chain (0: none).
     */
    public static <T> NFAFactory<T> compileFactory(Pattern<T, ?> pattern, boolean timeoutHandling) {
        List<NFA.Stage<T>> stages = new ArrayList<NFA.Stage<T>>();
        long windowTime = 0;
        for (Pattern<T, ?> p = pattern; p != null; p = p.getPrevious()) {
            stages.add(new NFA.Stage<T>(p));
            if (p.getWindowTime() != null) {
                long time = p.getWindowTime().toMilliseconds();
                windowTime = windowTime == 0 ? time : Math.min(windowTime, time);
            }
        }
        Collections.reverse(stages);
        return new NFAFactory<T>(stages, windowTime, timeoutHandling);
    }

    /**
     * Makes NFAs of one compiled pattern.
     */
    public static class NFAFactory<T> {
        private final List<NFA.Stage<T>> stages;
        private final long windowTime;
        private final boolean timeoutHandling;

        NFAFactory(List<NFA.Stage<T>> stages, long windowTime, boolean timeoutHandling) {
            this.stages = stages;
            this.windowTime = windowTime;
            this.timeoutHandling = timeoutHandling;
        }

        /**
         * @param maxBranches how many partial matches an NFA state keeps (0: no limit)
         */
        public NFA<T> createNFA(int maxBranches) {
            return new NFA<T>(stages, windowTime, timeoutHandling, maxBranches);
        }
    }
}
