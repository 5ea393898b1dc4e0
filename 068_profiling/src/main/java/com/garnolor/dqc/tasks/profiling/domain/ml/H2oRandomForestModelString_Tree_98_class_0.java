/*
 * A fixed tree that returns 1 when fdata[49] is in GRPSPLIT0, when fdata[48] is in GRPSPLIT1, or
 * when fdata[51] ≥ 0.5. Only in the remaining case do fdata[10], fdata[77], fdata[25], fdata[22]
 * and others decide.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_98_class_0 {
    static final double score0(double[] fdata) {
        // For example, fdata[10]=3, fdata[8]=20 and fdata[12]=5 gives 0, because 20 is not below
        // 15.5 and 5 is below 9.
        double pred = (  (!GenModel.bitSetContains(GRPSPLIT0, 0, (int)fdata[49])) ?    (  (!GenModel.bitSetContains(GRPSPLIT1, 0, (int)fdata[48])) ?    (  (fdata[51] < 0.5)?    (  (fdata[10] < 2.5)?    (  (fdata[77] < 0.5)?    (  (fdata[25] < 0.3750000596046448)?    (  (fdata[22] < 0.0015822786372154951)?    0.0F:    (  (fdata[ 2] < 10715.0)?    0.0F:    1.0F ) ) :    (  (fdata[22] < 0.005537975113838911)?    0.0F:    1.0F ) ) :    0.0F ) :    (  (fdata[ 8] < 15.5)?    1.0F:    (  (fdata[12] < 9.0)?    0.0F:    1.0F ) ) ) :    1.0F ) :    1.0F ) :    1.0F );
        return pred;
    }
    public static final byte[] GRPSPLIT0 = new byte[] { -112,-128,5,0 };
    public static final byte[] GRPSPLIT1 = new byte[] { -128,0,0,0 };
}
