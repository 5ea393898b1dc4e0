/*
 * Scores one row with a fixed decision tree; data[10] other than 2.0, NaN included, takes the left
 * branch, and exactly 2.0 takes the right branch built on data[23], data[31] and data[28].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_61_class_15 {
    static final double score0(double[] data) {
        // data[28] is tested at 0.5195313 and again at 0.0162354 on one path; the innermost chain
        // yields 0.6 only when data[81], data[73] and data[74] are below 0.5 and data[71] is not.
        double pred = data[10] != 2.0?(!GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[31])?(data[37] < 6828.5?(data[24] < 0.007812500931322575?(!GenModel.bitSetContains(GRPSPLIT1, 0, (int)data[35])?0.0F:(data[7] < 1.753395438194275?0.0F:(!GenModel.bitSetContains(GRPSPLIT2, 0, (int)data[47])?(data[27] < 0.05000000447034836?(data[39] < 49.5?1.0F:0.0F):0.0F):1.0F))):0.0F):(data[22] < 0.0017306172521784902?0.0F:1.0F)):1.0F):(data[23] < 0.1113281324505806?(!GenModel.bitSetContains(GRPSPLIT3, 0, (int)data[31])?0.0F:(data[28] < 0.5195313096046448?(data[87] < 0.5?(data[28] < 0.01623535342514515?(data[81] < 0.5?(data[73] < 0.5?(data[74] < 0.5?(data[71] < 0.5?1.0F:0.6F):1.0F):1.0F):0.0F):1.0F):0.0F):0.0F)):0.0F);
        return pred;
    }

    public static final byte[] GRPSPLIT0 = new byte[]{(byte)0, (byte)0, (byte)0, (byte)16};
    public static final byte[] GRPSPLIT1 = new byte[]{(byte)1, (byte)0, (byte)0, (byte)0};
    public static final byte[] GRPSPLIT2 = new byte[]{(byte)0, (byte)0, (byte)32, (byte)0};
    /**
     * GRPSPLIT3 and GRPSPLIT0 both test data[31], but on opposite branches of the data[10] split.
     */
    public static final byte[] GRPSPLIT3 = new byte[]{(byte)1, (byte)0, (byte)0, (byte)0, (byte)0, (byte)0, (byte)2};
}
