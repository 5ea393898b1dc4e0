/*
 * Walks one hard-coded decision tree over fdata and returns the leaf value it lands on, which is
 * 0, 0.3 or 1.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_97_class_1 {
    static final double score0(double[] fdata) {
        // A NaN fails every < test and so takes the else branch. The float leaf 0.3F widens to
        // about 0.30000001 as a double.
        double pred = (  (!GenModel.bitSetContains(GRPSPLIT0, 0, (int)fdata[48])) ?    (  (fdata[42] < 99.91606140136719)?    (  (fdata[ 2] < 446.5)?    0.0F:    (  (fdata[28] < 0.007812500931322575)?    (  (fdata[ 9] < 22.5)?    (  (fdata[52] < 0.5)?    (  (fdata[ 9] != 10.0)?    0.0F:    1.0F ) :    1.0F ) :    0.0F ) :    0.0F ) ) :    0.3F ) :    1.0F );
        return pred;
    }
    public static final byte[] GRPSPLIT0 = new byte[] { 0,16,0,0 };
}
