/*
 * Evaluates one fixed decision tree: score0 tests data[31] against two bit sets and thresholds on
 * other features, and returns the reached leaf.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_33_class_4 {
    static final double score0(double[] data) {
        // When data[31] is in GRPSPLIT0, read at offset 23, the tree returns 0.101013854 directly.
        // Otherwise, data[41] below 11.0 leads to GRPSPLIT1 at offset 0.
        double pred = !GenModel.bitSetContains(GRPSPLIT0, 23, (int) data[31])?(data[41] < 11.0?(!GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[31])?-0.095926F:(data[82] < 0.5?(data[5] < 15.202289581298828?-0.09579086F:-0.09569457F):0.052127074F)):(data[39] < 29.5?0.07995167F:(data[7] < 1.3917412757873535?(data[71] < 0.5?-0.0958029F:-0.09569974F):0.06484902F))):0.101013854F;
        return pred;
    }

    public static final byte[] GRPSPLIT0 = new byte[]{(byte)-123, (byte)0, (byte)0, (byte)0, (byte)0, (byte)0, (byte)13};
    public static final byte[] GRPSPLIT1 = new byte[]{(byte)-1, (byte)-33, (byte)-81, (byte)-21, (byte)-81, (byte)-9, (byte)-3, (byte)126, (byte)-17, (byte)-1, 7};
}
