/*
 * Scores one tree over d, combining thresholds with three category sets on d[47] and d[48]. It
 * returns 0, 0.23809524, 0.041666668 or 1.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_21_class_14 {
    static final double score0(double[] d) {
        // When d[76] ≥ 0.5 the result is 1.0 at once. On the d[71] branch, d[47] is checked
        // against GRPSPLIT1 first and GRPSPLIT2 only if that fails. d[4] between 935.5 and 2
        // bounds gives 0.041666668: for example, d[12]=1, d[2]=500 and d[4]=1000.
        double pred = (d[76] < 0.5D?(d[71] < 0.5D?(d[37] < 118.5D?(!GenModel.bitSetContains(GRPSPLIT0, 0, (int)d[48])?0.0F:(d[39] < 33.5D?0.0F:0.23809524F)):0.0F):(d[12] < 2.5D?(d[2] < 669.5D?(d[4] < 900.5D?(!GenModel.bitSetContains(GRPSPLIT1, 0, (int)d[47])?(!GenModel.bitSetContains(GRPSPLIT2, 0, (int)d[47])?0.0F:(d[4] < 200.5D?0.0F:(d[41] < 35.0D?(d[8] < 2.5D?0.0F:1.0F):0.0F))):1.0F):(d[4] < 935.5D?1.0F:0.041666668F)):1.0F):0.0F)):1.0F);
        return pred;
    }

    /**
     * Read against d[48]; GRPSPLIT1 and GRPSPLIT2 are read against d[47].
     */
    public static final byte[] GRPSPLIT0 = new byte[]{1, 0, 0, 0};
    public static final byte[] GRPSPLIT1 = new byte[]{0, 0, 32, 0};
    public static final byte[] GRPSPLIT2 = new byte[]{1, 0, 0, 0};
}
