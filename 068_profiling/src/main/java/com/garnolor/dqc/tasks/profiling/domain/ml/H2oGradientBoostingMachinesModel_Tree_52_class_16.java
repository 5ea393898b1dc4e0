/*
 * Maps one feature row to a single leaf value through nested comparisons and one category-set
 * test. score0 has no state and only reads the array, which must hold at least 56 entries.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_52_class_16 {
    static final double score0(double[] data) {
        // If data[55] is 1.0, the first test fails and 0.045059886 is returned at once. A NaN
        // there also fails the less-than test and takes the same branch.
        double pred = data[55] < 0.5 ? (data[5] < 4.556636333465576 ? (data[27] < 0.003906250465661287 ? (!GenModel.bitSetContains(GRPSPLIT0, 1, (int) data[31]) ? -0.09565586f : -0.09565288f) : 0.09457004f) : (data[9] < 11.5 ? (data[30] < 0.9609376192092896 ? (data[37] < 79.5 ? -0.09565496f : -0.09566652f) : -0.09568936f) : (data[16] < 0.0937500149011612 ? (data[10] != 2.0 ? -0.09565737f : -0.095662676f) : 0.06544861f))) : 0.045059886f;
        return pred;
    }

    /**
     * GenModel.bitSetContains reads this set for column 31 with offset 1, after the int cast
     * truncates the double code.
     */
    public static final byte[] GRPSPLIT0 = {-1, -17, -1, -1, -1, -1, -1, -1, -1, -65, 3};
}
