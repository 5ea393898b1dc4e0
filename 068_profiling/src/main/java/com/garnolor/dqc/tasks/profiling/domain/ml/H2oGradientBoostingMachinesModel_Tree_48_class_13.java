/*
 * Scores one feature row with a fixed decision tree. Thresholds and exact code tests are combined
 * with bitset membership checks on data[47] and data[31], and the leaf reached is returned as a
 * double.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_48_class_13 {
    static final double score0(double[] data) {
        // The only positive leaf is 0.07771543, reached when data[16] is at least 0.0493 and
        // data[8] is at least 17.0. Every other path ends near -0.0957, and a NaN in data[16] or
        // data[8] always fails the matching < test.
        double pred = data[16] < 0.0493164137005806 ? (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[47]) ? (!GenModel.bitSetContains(GRPSPLIT1, 1, (int) data[31]) ? (data[6] != 16.0 ? (data[5] < 13.881492614746094 ? -0.09566597F : -0.095683455F) : -0.09565324F) : -0.09565318F) : (data[43] < 99.91229248046875 ? (data[71] < 0.5 ? (!GenModel.bitSetContains(GRPSPLIT2, 1, (int) data[31]) ? -0.09566405F : -0.09565278F) : (data[41] < 15.5 ? -0.095674224F : -0.09565625F)) : -0.09566672F)) : (data[8] < 17.0 ? (data[10] < 2.0 ? -0.095655955F : -0.09565268F) : 0.07771543F);
        return pred;
    }

    /**
     * Tested against data[47] with offset argument 0.
     */
    public static final byte[] GRPSPLIT0 = new byte[]{-1, -89, -9, -2, -1, 27};
    /**
     * GRPSPLIT1 and GRPSPLIT2 both test data[31] with offset argument 1, but at different depths
     * of the tree.
     */
    public static final byte[] GRPSPLIT1 = new byte[]{-1, -1, -1, -9, -1, -1, -2, -1, -1, -1, 3};
    public static final byte[] GRPSPLIT2 = new byte[]{-1, -9, -1, -1, -1, -1, -1, -1, -1, -1, 3};
}
