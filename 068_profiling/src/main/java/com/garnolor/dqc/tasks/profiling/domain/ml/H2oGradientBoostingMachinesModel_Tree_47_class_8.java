/*
 * Scores one feature row with a fixed decision tree. Bitset membership of truncated codes from
 * data[45], data[31], data[47] and data[44] in five GRPSPLIT tables is mixed with thresholds, and
 * the leaf reached is returned as a double.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_47_class_8 {
    static final double score0(double[] data) {
        // The root decides the sign. If data[45]'s code is in GRPSPLIT0, data[44] alone picks
        // 0.09567079 or 0.095677145. Otherwise every reachable leaf is negative, near -0.0957.
        double pred = !GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[45]) ? (data[10] != 2.0 ? (data[5] < 15.226545333862305 ? (data[37] < 79.5 ? (!GenModel.bitSetContains(GRPSPLIT1, 1, (int) data[31]) ? -0.09565782F : -0.09565314F) : (!GenModel.bitSetContains(GRPSPLIT2, 1, (int) data[47]) ? -0.09567811F : -0.09565696F)) : (data[0] < 4305.5 ? (!GenModel.bitSetContains(GRPSPLIT3, 2, (int) data[47]) ? -0.095654316F : -0.09565598F) : -0.095664136F)) : (data[37] < 937.5 ? -0.095660456F : -0.09567532F)) : (!GenModel.bitSetContains(GRPSPLIT4, 0, (int) data[44]) ? 0.09567079F : 0.095677145F);
        return pred;
    }

    /**
     * Tested against data[45] at the root, offset argument 0.
     */
    public static final byte[] GRPSPLIT0 = new byte[]{32, -44, 7, 0};
    public static final byte[] GRPSPLIT1 = new byte[]{-3, -1, -1, -1, -1, -1, -1, -1, -1, -1, 1};
    /**
     * GRPSPLIT2 and GRPSPLIT3 both test data[47], but in different subtrees and with offset
     * arguments 1 and 2.
     */
    public static final byte[] GRPSPLIT2 = new byte[]{-65, -5, 123, 127, -1, 15};
    public static final byte[] GRPSPLIT3 = new byte[]{127, -17, -33, -33, -17};
    public static final byte[] GRPSPLIT4 = new byte[]{0, -58, 4, 0};
}
