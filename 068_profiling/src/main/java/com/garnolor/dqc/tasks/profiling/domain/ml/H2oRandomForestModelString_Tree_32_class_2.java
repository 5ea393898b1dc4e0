/*
 * Walks one fixed decision tree over data and returns 0 or 1; along one path, data[47] is looked
 * up in two different bit sets.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_32_class_2 {
    static final double score0(double[] data) {
        // The split data[3] < 46913.5 sends 46913 left and 46914 right. data[0] is split at
        // 81347.5 and again at 5409 further down, which narrows its range.
        double pred = data[6] != 9.0D ? (data[3] < 46913.5D ? (GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[48]) ? 1.0F : (GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[47]) ? 1.0F : (data[7] < 1.0854352712631226D ? 0.0F : (data[39] < 610.0D ? (data[0] < 81347.5D ? (GenModel.bitSetContains(GRPSPLIT2, 0, (int) data[47]) ? (data[7] < 1.2983475923538208D ? (data[0] < 5409.0D ? 1.0F : 0.0F) : 0.0F) : 0.0F) : (data[1] < 2127.0D ? 0.0F : (data[27] < 0.4750000536441803D ? 1.0F : 0.0F))) : 1.0F)))) : 1.0F) : (data[3] < 173.5D ? 1.0F : 0.0F);
        return pred;
    }

    public static final byte[] GRPSPLIT0 = new byte[]{0, 64, 16, 0};
    public static final byte[] GRPSPLIT1 = new byte[]{0, 0, 64, 0};
    public static final byte[] GRPSPLIT2 = new byte[]{1, 0, 0, 0};
}
