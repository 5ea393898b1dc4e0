/*
 * A fixed tree that returns 1 when fdata[48] is in GRPSPLIT0. Otherwise fdata[8], fdata[2] and
 * further thresholds lead to 0, 1 or 0.38709676.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_97_class_5 {
    static final double score0(double[] fdata) {
        // For example, fdata[8]=15, fdata[2]=1000 and fdata[30]=0.9 gives 0.38709676.
        double pred = (  (!GenModel.bitSetContains(GRPSPLIT0, 0, (int)fdata[48])) ?    (  (fdata[ 8] < 13.0)?    0.0F:    (  (fdata[ 2] < 948.5)?    (  (fdata[ 8] < 20.5)?    (  (fdata[63] < 0.5)?    (  (fdata[16] < 0.0312500037252903)?    (  (fdata[30] < 0.8250000476837158)?    0.0F:    (  (fdata[64] < 0.5)?    0.0F:    1.0F ) ) :    0.0F ) :    1.0F ) :    0.0F ) :    (  (fdata[30] < 0.8164063692092896)?    0.0F:    0.38709676F ) ) ) :    1.0F );
        return pred;
    }
    public static final byte[] GRPSPLIT0 = new byte[] { 16,0,0,0 };
}
