/*
 * A single-split tree that returns 1 when the truncated fdata[45] is in GRPSPLIT0 and 0 otherwise,
 * so it reads no other feature.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_97_class_8 {
    static final double score0(double[] fdata) {
        double pred = (      (  (GenModel.bitSetContains(GRPSPLIT0, 0, (int)fdata[45]))?     1.0F: (      (  0.0F  )  )  )    );
        return pred;
    }
    public static final byte[] GRPSPLIT0 = new byte[] { 32,-44,7,0 };
}
