/*
 * Returns one tree's leaf value for a feature row. The array must hold at least 96 entries, since
 * data[95] is read first.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_52_class_3 {
    static final double score0(double[] data) {
        // If data[95] = 0, data[21] = 0.5 and data[37] = 100, the inner subtree is skipped and
        // 0.063744135 is returned.
        double pred = data[95] < 0.5 ? (data[21] < 0.1796875149011612 ? (data[7] < 3.444169759750366 ? (data[9] < 44.5 ? (!GenModel.bitSetContains(GRPSPLIT0, 3, (int) data[47]) ? -0.09566068f : 0.078590445f) : 0.075421326f) : -0.09602392f) : (data[37] < 957.0 ? 0.063744135f : -0.09572072f)) : 0.09592788f;
        return pred;
    }

    public static final byte[] GRPSPLIT0 = {33, 48, -48, -63, -4, 1};
}
