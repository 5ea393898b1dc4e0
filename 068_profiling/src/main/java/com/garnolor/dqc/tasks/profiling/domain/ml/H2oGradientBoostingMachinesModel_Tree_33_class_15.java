/*
 * Computes one tree's output for a row: score0 descends through category bit-set tests on data[31]
 * and data[47] and numeric thresholds, then returns the reached leaf. The three GRPSPLIT arrays
 * hold those category sets.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_33_class_15 {
    static final double score0(double[] data) {
        // The root tests data[31] against GRPSPLIT0. A level outside that set returns -0.10179332
        // at once, without reading any other feature. GRPSPLIT2 is read with offset 1.
        double pred = !GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[31])?-0.10179332F:(!GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[47])?(data[0] < 6338.5?(data[10] < 1.5?(data[4] < 195.5?0.04980397F:-0.09595923F):(!GenModel.bitSetContains(GRPSPLIT2, 1, (int) data[47])?-0.09872036F:-0.095832065F)):0.07228126F):(data[7] < 1.8890749216079712?(data[39] < 8.5?-0.09567597F:-0.09596989F):0.019877551F));
        return pred;
    }

    public static final byte[] GRPSPLIT0 = new byte[]{(byte)-1, (byte)-33, (byte)-33, (byte)-4, (byte)125, (byte)-6, (byte)-1, (byte)-41, (byte)-73, (byte)-7, 7};
    public static final byte[] GRPSPLIT1 = new byte[]{(byte)0, (byte)0, (byte)32, (byte)1};
    public static final byte[] GRPSPLIT2 = new byte[]{(byte)-1, (byte)119, (byte)-1, (byte)-1, (byte)-1, 3};
}
