/*
 * Scores one tree over d whose root is a category test on d[33]; membership returns 1.0 at once.
 * The numeric splits handle the rest, and the result is 0 or 1.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_21_class_16 {
    static final double score0(double[] d) {
        // The root lookup passes bit offset 1, not 0. Example: d[33] not in the set, d[42]=95 and
        // d[37]=1000 fail d[5] < 8.113 when d[5]=9, which gives 0.
        double pred = (!GenModel.bitSetContains(GRPSPLIT0, 1, (int)d[33])?(d[42] < 91.48506164550781D?(d[30] < 0.9960938692092896D?0.0F:(d[16] < 0.5351563096046448D?(d[8] < 15.5D?(d[12] < 1.5D?(d[63] < 0.5D?(d[16] < 0.0668945387005806D?(d[8] < 7.0D?(d[4] < 821.5D?1.0F:0.0F):0.0F):1.0F):0.0F):0.0F):0.0F):1.0F)):(d[37] < 2771.0D?(d[5] < 8.113272666931152D?(d[2] < 446.5D?1.0F:(d[41] < 20.0D?(d[79] < 0.5D?1.0F:0.0F):0.0F)):0.0F):0.0F)):1.0F);
        return pred;
    }

    public static final byte[] GRPSPLIT0 = new byte[]{-35, 30, 0, 0, 0, 0, 0, 0, 0, 4};
}
