/*
 * Scores a numeric feature row to 0 or 1 through a deep threshold chain plus one category-set
 * test; data needs 72 entries.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_42_class_7 {
    static final double score0(double[] data) {
        // The data[11] != 4.0 split is an exact equality test, and a NaN there counts as not
        // equal.
        double pred = data[16] < 0.0009765626164153218D?(data[70] < 0.5D?(data[68] < 0.5D?(!GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[48])?(data[9] < 22.5D?0.0F:(data[37] < 625.5D?0.0F:(data[71] < 0.5D?(data[9] < 91.5D?(data[30] < 0.30000004172325134D?(data[11] < 15.5D?(data[11] != 4.0D?(data[1] < 995.5D?(data[7] < 1.6031043529510498D?0.0F:1.0F):0.0F):1.0F):0.0F):0.0F):0.0F):(data[29] < 0.50000005960464478D?1.0F:0.0F)))):1.0F):1.0F):1.0F):0.0F;
        return pred;
    }

    public static final byte[] GRPSPLIT0 = new byte[]{(byte)0,(byte)0,(byte)64,(byte)0};
}
