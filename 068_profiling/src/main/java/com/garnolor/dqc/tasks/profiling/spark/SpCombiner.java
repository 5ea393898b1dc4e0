/*
 * Mutable wrapper around a combiner: each combine call replaces the held combiner with the inner
 * result and returns this wrapper so calls can be chained.
 */
package com.garnolor.dqc.tasks.profiling.spark;

import com.garnolor.dqc.tasks.profiling.mr.IPMRCombiner;

public class SpCombiner {

    public IPMRCombiner combiner;

    public SpCombiner(IPMRCombiner combiner) {
        this.combiner = combiner;
    }

    public SpCombiner combine(SpValue val) {
        combiner = combiner.combine(val.val);
        return this;
    }

    public SpCombiner combine(SpCombiner comb) {
        combiner = combiner.combine(comb.combiner);
        return this;
    }

    @Override
    public String toString() {
        return combiner.toString();
    }

}
