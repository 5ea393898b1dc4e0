/*
 * Produces one tree's leaf value from a feature row through two splits on data[0], then data[6],
 * data[8] and a column-49 category set.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_53_class_12 {
    static final double score0(double[] data) {
        // data[0] is split at 601.5 and again at 300.5. Only the branch with data[0] >= 601.5 and
        // data[8] >= 33 has positive leaves: data[30] = 0.7 there returns 0.0956902, and data[30]
        // < 0.5859 returns 0.054579064.
        double pred = data[0] < 601.5 ? (data[6] < 39.0 ? (data[0] < 300.5 ? (data[9] < 17.5 ? -0.09566901f : -0.09565522f) : (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[49]) ? -0.09565494f : (data[7] < 1.082413911819458 ? -0.09565325f : -0.095655054f))) : -0.09584436f) : (data[8] < 33.0 ? (data[10] != 2.0 ? (data[42] < 99.90406799316406 ? (data[39] < 17.5 ? -0.0956553f : -0.0956563f) : -0.09565866f) : -0.095662504f) : (data[30] < 0.5859375596046448 ? 0.054579064f : 0.0956902f));
        return pred;
    }

    public static final byte[] GRPSPLIT0 = {-3, -17, -3, -1, 15};
}
