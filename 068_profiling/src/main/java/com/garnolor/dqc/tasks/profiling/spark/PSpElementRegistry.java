/*
 * Registers processing elements and gives each one an output that tags its key/value pairs with
 * the element's registration index, buffering those pairs until cleared. After lock, the index
 * carried in an SpKey sends combiner creation and accounting back to the element that emitted the
 * pair.
 */
package com.garnolor.dqc.tasks.profiling.spark;

import com.garnolor.dqc.tasks.common.spark.IPair;
import com.garnolor.dqc.tasks.common.spark.Pair;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class PSpElementRegistry {
    private final List<IProcElement> register = new ArrayList<IProcElement>();
    private final ArrayList<IPair<SpKey,SpValue>> pairs = new ArrayList<IPair<SpKey, SpValue>>();

    private IProcElement[] elements;

    public IProcElementOutput register(final IProcElement elem) {
        // The index is taken before the add, so the first element gets 0, and the returned output
        // keeps it for every write.
        final int idx = register.size();
        register.add(elem);
        return new IProcElementOutput() {
            @Override
            public void write(Object[] key, Object[] val) {
                pairs.add(new Pair<SpKey, SpValue>(new SpKey(idx, key), new SpValue(idx, val)));
            }
        };
    }

    public void lock() {
        // Must run before createCombiner or accountValue, which read this array; elements
        // registered afterwards are not in it.
        elements = register.toArray(new IProcElement[register.size()]);
    }

    public void resetValues() {
        pairs.clear();
    }

    public Collection<IPair<SpKey,SpValue>> getValues() {
        // Returns a shallow copy, so a later resetValues does not empty a collection the caller
        // holds.
        return (Collection<IPair<SpKey, SpValue>>) pairs.clone();
    }

    public SpCombiner createCombiner(int idx) {
        return new SpCombiner(elements[idx].createCombiner());
    }

    public void accountValue(SpKey key, SpCombiner comb) {
        elements[key.idx].accountValue(key.key, comb.combiner);
    }
}
