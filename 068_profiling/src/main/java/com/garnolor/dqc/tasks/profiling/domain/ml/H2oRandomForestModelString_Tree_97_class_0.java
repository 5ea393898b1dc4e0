/*
 * Evaluates one fixed decision tree over the numeric feature array fdata and returns the leaf
 * value it reaches, 0 or 1, as a double.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_97_class_0 {
    static final double score0(double[] fdata) {
        // The category test runs first: if the truncated fdata[48] is in GRPSPLIT0, the result is
        // 1 at once. Otherwise, for example, fdata[8]=5 gives 0.
        double pred = (      (  (!GenModel.bitSetContains(GRPSPLIT0, 0, (int)fdata[48])) ?       (  (fdata[ 8] < 9.0)?    0.0F:       (  (fdata[12] < 3.5)?    0.0F:       (  (fdata[29] < 0.5585938096046448)? (      (  (fdata[23] < 0.8750001192092896)? (      (  (fdata[ 9] < 44.5)?    1.0F:       (  (fdata[21] < 0.17500002682209015)?    1.0F:    0.0F ))   ) :    0.0F ))  :    0.0F ))    )  :     1.0F )    );
        return pred;
    }
    public static final byte[] GRPSPLIT0 = new byte[] { -32,0,35,0 };
}
