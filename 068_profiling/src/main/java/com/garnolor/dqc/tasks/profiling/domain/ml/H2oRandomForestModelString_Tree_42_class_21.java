/*
 * Scores a numeric feature row through a fixed tree to 0, 0.3 or 1; data needs at least 77
 * entries.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_42_class_21 {
    static final double score0(double[] data) {
        // The 0.3 leaf is reached when data[16] and data[41] pass their tests, data[9] is below
        // 11.5 and data[39] is 41.5 or more.
        double pred = data[16] < 0.0009765626164153218D?(data[41] < 35.0D?(data[9] < 11.5D?(data[39] < 41.5D?(data[9] < 9.5D?0.0F:(data[73] < 0.5D?0.0F:1.0F)):0.3F):0.0F):(data[7] < 1.2211146354675293D?(data[12] < 3.5D?(data[11] < 15.5D?(!GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[47])?0.0F:(data[39] < 554.0D?(data[29] < 0.45000004768371582D?0.0F:(data[7] < 1.0684752464294434D?(data[76] < 0.5D?1.0F:0.0F):1.0F)):0.0F)):0.0F):0.0F):0.0F)):0.0F;
        return pred;
    }

    public static final byte[] GRPSPLIT0 = new byte[]{(byte)1,(byte)0,(byte)0,(byte)1};
}
