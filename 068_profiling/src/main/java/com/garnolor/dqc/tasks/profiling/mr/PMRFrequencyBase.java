/*
 * Base for profilers that count how often each value occurs. map emits the value from getValue
 * with a count of 1, TheCombiner sums counts in memory, and TheAccountBase sums grouped counts in
 * combine and reduce before passing each value and its total to processCount.
 */
package com.garnolor.dqc.tasks.profiling.mr;

import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.tasks.profiling.common.GlobalRuntimeContext;
import com.garnolor.dqc.tasks.profiling.result.ProfilingResult;

public abstract class PMRFrequencyBase<R extends ProfilingResult<?>> implements IPMRRuntime<R> {
    /**
     * One shared array is emitted for every map call and every group that sums to 1, so its
     * contents must never be changed.
     */
    protected static final Object[] ONE = new Object[]{1L};
    protected final String name;
    protected final GlobalRuntimeContext grc;

    protected PMRFrequencyBase(String name, GlobalRuntimeContext grc) {
        this.name = name;
        this.grc = grc;
    }


    public void map(final IRecord rec, final IPMRRuntime.IOutput output) throws Exception {
        output.write(getValue(rec), ONE);
    }

    protected abstract Object getValue(IRecord rec);

    public IPMRCombiner createCombiner() {
        return new TheCombiner();
    }

    public static class TheCombiner implements IPMRCombiner {
        private long count;

        public IPMRCombiner combine(Object[] val) {
            // Each value array must hold a Long count in its first slot; any other type fails the
            // cast.
            count += (Long)val[0];
            return this;
        }

        public IPMRCombiner combine(IPMRCombiner comb) {
            // Only another TheCombiner can be merged, since its count is read through a cast.
            count += ((TheCombiner)comb).count;
            return this;
        }

        public String toString() {
            return "FC(".concat(Long.toString(count)).concat(")");
        }
    }

    protected abstract static class TheAccountBase<R extends ProfilingResult<?>> implements IPMRAccount<R> {

        public void combine(final Object[] passKey, final Iterable<Object[]> grp, final IPMRReducer.IOutput output) throws Exception {
            final long sum = PMRUtils.sumLongs(grp);
            // A sum of 1 reuses the shared ONE array instead of allocating a new one.
            output.write(passKey, sum == 1L ? ONE : new Object[]{sum});
        }

        public void reduce(Object key, Iterable<Object[]> grp) throws Exception {
            final long sum = PMRUtils.sumLongs(grp);
            processCount(key, sum);
        }

        /**
         * Keeps no state of its own, so there is nothing to clear.
         */
        public void reset() {
        }

        public void account(Object key, IPMRCombiner comb) {
            processCount(key, ((TheCombiner)comb).count);
        }

        protected abstract void processCount(Object key, long count);
    }
}
