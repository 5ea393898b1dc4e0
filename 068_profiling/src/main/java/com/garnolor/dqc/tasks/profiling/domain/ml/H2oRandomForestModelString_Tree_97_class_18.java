/*
 * A fixed tree. With fdata[48] in GRPSPLIT0, the result is 1 unless fdata[12] is below 1.5.
 * Otherwise a result of 1 needs fdata[39] in [108, 143.5) and fdata[49] in GRPSPLIT1.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_97_class_18 {
    static final double score0(double[] fdata) {
        double pred = (      (  (!GenModel.bitSetContains(GRPSPLIT0, 0, (int)fdata[48])) ?      (  (fdata[39] < 108.0)?    0.0F: (      (  (GenModel.bitSetContains(GRPSPLIT1, 0, (int)fdata[49]))?      (  (fdata[39] < 143.5)?    1.0F:    0.0F )  :    0.0F )  )   ) :    (((fdata[12] < 1.5)?    0.0F:     1.0F )  )    )    );
        return pred;
    }
    public static final byte[] GRPSPLIT0 = new byte[] { 12,8,0,0 };
    public static final byte[] GRPSPLIT1 = new byte[] { 1,0,0,0 };
}
