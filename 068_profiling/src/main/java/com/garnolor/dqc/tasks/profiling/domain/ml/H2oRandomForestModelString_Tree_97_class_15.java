/*
 * A fixed tree whose root sends any fdata[7] below 1.978 to 0. The remaining inputs split on
 * fdata[39], then on a category set for fdata[44] and on further thresholds.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_97_class_15 {
    static final double score0(double[] fdata) {
        // For example, fdata[7]=3, fdata[39]=10, fdata[6]=5, fdata[37]=1000 and fdata[71]=1 gives
        // 0.33333334.
        double pred = (  (fdata[ 7] < 1.9777883291244507)?    0.0F:    (  (fdata[39] < 5.0)?    (  (!GenModel.bitSetContains(GRPSPLIT0, 0, (int)fdata[44])) ?    (  (fdata[12] < 2.5)?    (  (fdata[ 2] < 223.5)?    0.0F:    (  (fdata[ 9] < 36.5)?    1.0F:    0.0F ) ) :    0.0F ) :    1.0F ) :    (  (fdata[ 6] < 13.5)?    (  (fdata[37] < 937.5)?    1.0F:    (  (fdata[71] < 0.5)?    1.0F:    0.33333334F ) ) :    0.0F ) ) );
        return pred;
    }
    public static final byte[] GRPSPLIT0 = new byte[] { 64,0,0,0 };
}
