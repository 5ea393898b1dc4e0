/*
 * Returns 0 except on one path, which needs data[39] < 1.5, data[6] < 15, data[11] ≥ 5.5, data[42]
 * below its cut, (int)data[47] in GRPSPLIT0 and data[3] < 150.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_29_class_11 {
    static final double score0(double[] data) {
        double pred = (float) (data[39] < 1.5D?(data[6] < 15.0D?(data[11] < 5.5D?0.0F:(data[42] < 98.05555725097656D?(!GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[47])?0.0F:(data[3] < 150.0D?1.0F:0.0F)):0.0F)):0.0F):0.0F) + 0.0F;
        return pred;
    }

    public static final byte[] GRPSPLIT0 = new byte[]{0, 0, 16, 0};
}
