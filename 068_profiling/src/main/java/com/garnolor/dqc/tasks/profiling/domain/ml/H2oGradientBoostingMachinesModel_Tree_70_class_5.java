/*
 * Walks a fixed decision tree over the feature array and returns the float leaf it reaches,
 * widened to double. Numeric splits compare one feature to a threshold. Categorical splits
 * truncate a feature to int and pass it to GenModel.bitSetContains with one of the read-only
 * GRPSPLIT bitsets and an offset that is subtracted before the bit is tested.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_70_class_5 {
    static final double score0(double[] data) {
        // Example: if data[49] is in GRPSPLIT0, the result is 0.09205727. Otherwise, if data[47]
        // is in GRPSPLIT1, data[16] = 0.005 and data[28] = 0, the walk reaches 0.09388012. A NaN
        // feature fails every less-than test and goes right.
        double pred = (!GenModel.bitSetContains(GRPSPLIT0, 3, (int) data[49]) ? (!GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[47]) ? (data[2] < 390.5D ? (!GenModel.bitSetContains(GRPSPLIT2, 1, (int) data[31]) ? -0.095652945F : -0.09565292F) : -0.09565429F) : (data[16] < 0.003906250465661287D ? (data[5] < 15.226545333862305D ? (data[5] < 12.67021369934082D ? -0.09565306F : -0.09566701F) : (data[37] < 4838.5D ? -0.03168054F : -0.09565574F)) : (data[16] < 0.01168823428452015D ? (data[28] < 0.5000000596046448D ? 0.09388012F : -0.09565227F) : (!GenModel.bitSetContains(GRPSPLIT3, 0, (int) data[47]) ? -0.09565241F : -0.09565228F)))) : 0.09205727F);
        return pred;
    }

    // array of split bitsets
    public static final byte[] GRPSPLIT0 = new byte[]{1, 0, -119, -48};
    /**
     * Consulted only for data[47], on the path where data[49] missed GRPSPLIT0.
     */
    public static final byte[] GRPSPLIT1 = new byte[]{-1, 115, -2, -2, -1, 31};
    public static final byte[] GRPSPLIT2 = new byte[]{-1, -9, -1, -1, -2, -1, -1, 3};
    public static final byte[] GRPSPLIT3 = new byte[]{125, -73, 15, 0};
}
