/*
 * Returns 1 at once when data[39] ≥ 742.5 or data[56] ≥ 0.5 (NaN included). Otherwise threshold
 * tests and category-set tests on data[49], data[31] and data[34] pick 0, 0.5 or 1.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_29_class_2 {
    static final double score0(double[] data) {
        // The three data[29] cuts give 1 for values from 0.925 up to just below the 0.99916 cut,
        // and 0 outside that range.
        double pred = (float) (data[39] < 742.5D?(data[56] < 0.5D?(data[11] < 5.5D?(!GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[49])?(data[7] < 1.0854352712631226D?0.0F:(data[16] < 0.014095490798354149D?(data[68] < 0.5D?(!GenModel.bitSetContains(GRPSPLIT1, 0, (int)data[31])?0.0F:(data[29] < 0.9250000715255737D?0.0F:(data[29] < 0.9962500929832458D?1.0F:(data[29] < 0.9991563558578491D?1.0F:0.0F)))):0.0F):0.0F)):(!GenModel.bitSetContains(GRPSPLIT2, 0, (int)data[34])?0.0F:(data[28] < 0.1562500149011612D?0.5F:1.0F))):0.0F):1.0F):1.0F) + 0.0F;
        return pred;
    }

    public static final byte[] GRPSPLIT0 = new byte[]{0, 16, 2, 0};
    public static final byte[] GRPSPLIT1 = new byte[]{1, 0, 0, 0};
    public static final byte[] GRPSPLIT2 = new byte[]{1, 0, 0, 0};
}
