/*
 * Scores one row with a fixed decision tree; below 869.5 on data[37], a hit in either bitset
 * returns 1.0 before any threshold is read, while larger values are decided by data[25], data[23]
 * and data[29].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_61_class_17 {
    static final double score0(double[] data) {
        // data[30] is tested at 0.9843751 and again at 0.9988283; only values not below the
        // second, with data[39] under 33.5 and data[43] not under 92.857147, reach the 0.4 leaf.
        double pred = data[37] < 869.5?(!GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[49])?(!GenModel.bitSetContains(GRPSPLIT1, 0, (int)data[47])?(data[41] < 9.5?(data[30] < 0.9843751192092896?0.0F:(data[39] < 33.5?(data[43] < 92.85714721679688?0.0F:(data[30] < 0.9988282918930054?0.0F:0.4F)):0.0F)):0.0F):1.0F):1.0F):(data[25] < 0.9238282442092896?(data[23] < 0.003906250465661287?(data[78] < 0.5?(data[8] < 15.5?(data[7] < 0.5009701251983643?1.0F:0.0F):0.0F):1.0F):0.0F):(data[29] < 0.1835937649011612?0.92105263F:0.0F));
        return pred;
    }

    public static final byte[] GRPSPLIT0 = new byte[]{(byte)32, (byte)0, (byte)0, (byte)0};
    public static final byte[] GRPSPLIT1 = new byte[]{(byte)0, (byte)64, (byte)0, (byte)0};
}
