/*
 * Evaluates one fixed decision tree: score0 combines thresholds on data with two category bit sets
 * on data[47] and returns the reached leaf value.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_33_class_2 {
    static final double score0(double[] data) {
        // A row with data[56] of 0.5 or more returns 0.096373454 at once. GRPSPLIT1 is read with
        // offset 7.
        double pred = data[56] < 0.5?(!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[47])?-0.0968055F:(!GenModel.bitSetContains(GRPSPLIT1, 7, (int) data[47])?(data[7] < 1.3150465488433838?(data[7] < 1.1917608976364136?-0.061899908F:0.09651068F):(data[39] < 30.5?-0.096162F:-0.09696748F)):(data[37] < 937.5?0.09519073F:-0.095659666F))):0.096373454F;
        return pred;
    }

    public static final byte[] GRPSPLIT0 = new byte[]{(byte)127, (byte)-1, (byte)-1, (byte)-77, (byte)-1, 31};
    public static final byte[] GRPSPLIT1 = new byte[]{(byte)-127, (byte)-120, (byte)-103, (byte)5, (byte)16};
}
