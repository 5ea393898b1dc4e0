/*
 * A fixed tree that returns 1 whenever fdata[65] is 0.5 or more. Otherwise it returns 0 unless
 * fdata[47] is in GRPSPLIT0, after which fdata[23], fdata[6], fdata[25] and fdata[37] decide.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_97_class_6 {
    static final double score0(double[] fdata) {
        // For example, fdata[47] in GRPSPLIT0, fdata[23]=0.95, fdata[6]=10 and fdata[25]=0.5 gives
        // 1.
        double pred = (  (fdata[65] < 0.5)?    (  (!GenModel.bitSetContains(GRPSPLIT0, 0, (int)fdata[47])) ?    0.0F:    (  (fdata[23] < 0.9355469942092896)?    0.0F:    (  (fdata[ 6] < 29.5)?    (  (fdata[25] < 0.01562500186264515)?    (  (fdata[37] < 937.5)?    0.0F:    (  (fdata[ 6] < 18.5)?    0.0F:    1.0F ) ) :    1.0F ) :    0.0F ) ) ) :    1.0F );
        return pred;
    }
    public static final byte[] GRPSPLIT0 = new byte[] { 1,0,0,0 };
}
