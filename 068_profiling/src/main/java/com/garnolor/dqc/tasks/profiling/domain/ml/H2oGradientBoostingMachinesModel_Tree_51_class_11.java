/*
 * Scores a feature row with a fixed tree and returns its leaf value. The one category test checks
 * data[47] against GRPSPLIT0 with offset 0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_51_class_11 {
    static final double score0(double[] data) {
        // The only positive leaf, 0.095712915, needs data[3] below 173.5 with data[47] in the set;
        // a data[3] of 173.5 or more never reads GRPSPLIT0 and yields only negative values.
        double pred = data[3] < (double) 173.5f ? (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[47]) ? (data[10] != 2.0 ? (data[42] < (double) 99.90885925292969f ? (data[5] < (double) 15.226545333862305f ? -0.09566239f : -0.09565441f) : -0.09566672f) : (data[37] < (double) 937.5f ? -0.0956573f : -0.0956768f)) : 0.095712915f) : (data[30] < 0.9980469942092896 ? (data[29] < 0.0859375149011612 ? (data[23] < 0.01562500186264515 ? -0.09565276f : -0.095652476f) : -0.09565505f) : -0.095962785f);
        return pred;
    }

    public static final byte[] GRPSPLIT0 = new byte[]{0, 0, 16, 0};
}
