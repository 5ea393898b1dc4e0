/*
 * Element that creates combiners and accounts each combined key.
 */
package com.garnolor.dqc.tasks.profiling.spark;

import com.garnolor.dqc.tasks.profiling.mr.IPMRCombiner;

public interface IProcElement {
    IPMRCombiner createCombiner();
    void accountValue(Object[] key, IPMRCombiner comb);
}
