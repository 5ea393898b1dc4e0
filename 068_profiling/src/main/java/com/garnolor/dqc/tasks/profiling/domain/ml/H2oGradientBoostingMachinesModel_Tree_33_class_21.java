/*
 * Evaluates one fixed decision tree: score0 branches mainly on data[41], uses bit sets on data[34]
 * and data[47], and returns a leaf value as a double.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_33_class_21 {
    static final double score0(double[] data) {
        // data[41] equal to exactly 2.0 returns 0.07639291. A NaN there fails the 33.5 test and
        // goes to the GRPSPLIT1 branch.
        double pred = data[41] < 33.5?(data[41] != 2.0?(!GenModel.bitSetContains(GRPSPLIT0, 2, (int) data[34])?(data[71] < 0.5?(data[5] < 15.226545333862305?-0.095799424F:-0.09570409F):(data[41] < 5.0?-0.09976972F:-0.004045387F)):0.092157856F):0.07639291F):(!GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[47])?-0.09785381F:(data[38] < 2.5?-0.021210926F:(data[75] < 0.5?0.06830655F:0.096410036F)));
        return pred;
    }

    public static final byte[] GRPSPLIT0 = new byte[]{(byte)-127, (byte)23, (byte)60, (byte)75, (byte)-97, (byte)0, (byte)-15, (byte)-101, (byte)125, (byte)61};
    public static final byte[] GRPSPLIT1 = new byte[]{(byte)1, (byte)0, (byte)0, (byte)1};
}
