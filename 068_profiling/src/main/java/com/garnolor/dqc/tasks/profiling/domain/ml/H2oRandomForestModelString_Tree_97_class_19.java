/*
 * A fixed tree that returns 1 when fdata[48] is in GRPSPLIT0. Otherwise it returns 0 unless
 * fdata[39] ≥ 9, fdata[2] ≥ 334.5 and fdata[48] is also in GRPSPLIT1, which gives 0.5.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_97_class_19 {
    static final double score0(double[] fdata) {
        double pred = (      (  (!GenModel.bitSetContains(GRPSPLIT0, 0, (int)fdata[48])) ?       (  (fdata[39] < 9.0)?    0.0F:       (  (fdata[ 2] < 334.5)?    0.0F:       (  (!GenModel.bitSetContains(GRPSPLIT1, 0, (int)fdata[48]))?    0.0F:    0.5F )  )  )   : (      (  1.0F  )  )    )   );
        return pred;
    }
    public static final byte[] GRPSPLIT0 = new byte[] { 0,0,0,-128 };
    public static final byte[] GRPSPLIT1 = new byte[] { 0,32,0,0 };
}
