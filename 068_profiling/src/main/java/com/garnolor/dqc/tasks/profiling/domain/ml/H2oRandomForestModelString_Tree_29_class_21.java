/*
 * Applies a fixed decision tree split first on data[39] at 40.5, with one category-set test on
 * (int)data[34].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_29_class_21 {
    static final double score0(double[] data) {
        // Example: data[39]=120, data[5]=3 and data[12]=2 fail the 40.5 and 97 cuts and pass
        // data[5], giving 1.
        double pred = (float) (data[39] < 40.5D?(data[26] < 0.0634765699505806D?(data[8] < 5.5D?(data[30] < 0.3750000298023224D?(!GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[34])?0.0F:1.0F):0.0F):0.0F):0.0F):(data[5] < 8.113272666931152D?(data[39] < 97.0D?(data[29] < 0.5117188096046448D?0.0F:(data[25] < 0.01562500186264515D?(data[75] < 0.5D?0.94736844F:1.0F):0.0F)):(data[12] < 2.0D?0.0F:1.0F)):0.0F)) + 0.0F;
        return pred;
    }

    public static final byte[] GRPSPLIT0 = new byte[]{0, 64, 0, 0};
}
