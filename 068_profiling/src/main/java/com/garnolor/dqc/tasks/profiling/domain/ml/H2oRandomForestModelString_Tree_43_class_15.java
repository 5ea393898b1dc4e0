/*
 * Scores a numeric feature row to 0, 0.92307692 or 1 through thresholds and three category-set
 * tests, two of them on data[49]; data needs 76 entries.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_43_class_15 {
    static final double score0(double[] data) {
        // Membership of data[34] in GRPSPLIT0 or of data[49] in GRPSPLIT1 gives 1; 0.92307692
        // needs data[5] < 15.2265453, data[2] ≥ 669.5, data[7] ≥ 1.7533954 and data[37] < 2049.5.
        double pred = !GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[34])?(!GenModel.bitSetContains(GRPSPLIT1, 0, (int)data[49])?(data[37] < 6828.5D?(data[5] < 15.226545333862305D?(data[2] < 669.5D?(data[30] < 0.45312505960464478D?(!GenModel.bitSetContains(GRPSPLIT2, 0, (int)data[49])?0.0F:(data[75] < 0.5D?(data[9] < 17.5D?0.0F:(data[10] < 1.5D?0.0F:1.0F)):0.0F)):0.0F):(data[7] < 1.7533954381942749D?0.0F:(data[37] < 2049.5D?0.92307692F:0.0F))):0.0F):(data[22] < 0.0017306172521784902D?0.0F:1.0F)):1.0F):1.0F;
        return pred;
    }

    public static final byte[] GRPSPLIT0 = new byte[]{(byte)0,(byte)0,(byte)8,(byte)0};
    public static final byte[] GRPSPLIT1 = new byte[]{(byte)2,(byte)0,(byte)0,(byte)1};
    public static final byte[] GRPSPLIT2 = new byte[]{(byte)1,(byte)0,(byte)0,(byte)0};
}
