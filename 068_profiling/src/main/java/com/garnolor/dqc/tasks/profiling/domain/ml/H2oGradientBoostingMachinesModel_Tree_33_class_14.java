/*
 * Evaluates one fixed decision tree in which most splits refine data[39] with rising cut points.
 * Two bit sets handle the categorical tests on data[49] and data[47].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_33_class_14 {
    static final double score0(double[] data) {
        // Example: data[39]=7 passes 8.5 but not 6.5 and gives 0.15305525. A value of 14 lands in
        // the 11.5 to 17.5 band and gives 0.1233296.
        double pred = data[39] < 11.5?(data[39] < 8.5?(data[39] < 6.5?(data[10] != 2.0?(!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[49])?-0.10211621F:-0.0786404F):-0.10931978F):0.15305525F):-0.12672852F):(data[39] < 17.5?0.1233296F:(data[40] != 4.0?(data[39] < 41.5?(data[39] < 33.5?-0.035912596F:0.08505058F):(!GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[47])?-0.08245128F:-0.01855137F)):0.053962246F));
        return pred;
    }

    public static final byte[] GRPSPLIT0 = new byte[]{(byte)-1, (byte)-1, (byte)-17, (byte)-1, 15};
    public static final byte[] GRPSPLIT1 = new byte[]{(byte)-2, (byte)-65, (byte)-1, 7};
}
