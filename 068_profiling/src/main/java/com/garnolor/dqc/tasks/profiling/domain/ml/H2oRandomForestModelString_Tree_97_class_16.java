/*
 * A fixed tree that checks fdata[45], fdata[33], fdata[31] and fdata[49] against four bit sets,
 * alongside numeric thresholds, and returns 0 or 1.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_97_class_16 {
    static final double score0(double[] fdata) {
        // A code of fdata[45] found in GRPSPLIT0 short-circuits to 1. Otherwise, for example,
        // fdata[42]=95, fdata[49] in GRPSPLIT3 and fdata[0]=1000 gives 1, because fdata[42] is
        // below 99.8396.
        double pred = (  (!GenModel.bitSetContains(GRPSPLIT0, 0, (int)fdata[45])) ?    (  (fdata[42] < 89.73410034179688)?    (  (!GenModel.bitSetContains(GRPSPLIT1, 0, (int)fdata[33])) ?    (  (fdata[28] < 0.9882813692092896)?    0.0F:    (  (!GenModel.bitSetContains(GRPSPLIT2, 0, (int)fdata[31])) ?    (  (fdata[23] < 0.9218751192092896)?    0.0F:    (  (fdata[55] < 0.5)?    0.0F:    1.0F ) ) :    1.0F ) ) :    1.0F ) :    (  (!GenModel.bitSetContains(GRPSPLIT3, 0, (int)fdata[49])) ?    0.0F:    (  (fdata[ 0] < 4305.5)?    (  (fdata[42] < 99.839599609375)?    1.0F:    (  (fdata[ 2] < 446.5)?    (  (fdata[55] < 0.5)?    0.0F:    1.0F ) :    (  (fdata[82] < 0.5)?    (  (fdata[ 6] < 6.5)?    1.0F:    0.0F ) :    0.0F ) ) ) :    0.0F ) ) ) :    1.0F );
        return pred;
    }
    /**
     * Each of these bit sets is read with offset 0, so the truncated feature value picks a bit
     * with no shift.
     */
    public static final byte[] GRPSPLIT0 = new byte[] { 6,0,0,0 };
    public static final byte[] GRPSPLIT1 = new byte[] { 8,0,0,0 };
    public static final byte[] GRPSPLIT2 = new byte[] { 4,0,0,0 };
    public static final byte[] GRPSPLIT3 = new byte[] { 1,0,0,0 };
}
