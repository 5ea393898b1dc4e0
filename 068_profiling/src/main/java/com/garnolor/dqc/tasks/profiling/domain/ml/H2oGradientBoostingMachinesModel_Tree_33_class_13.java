/*
 * Evaluates one fixed decision tree: score0 tests numeric thresholds and category bit sets on data
 * and returns the reached leaf as a double. GRPSPLIT0 is checked against data[47] and GRPSPLIT1
 * against data[31].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_33_class_13 {
    static final double score0(double[] data) {
        // Example: data[16]=0.5 and data[30]=0.5 skip every bit set and return 0.09418556.
        double pred = data[16] < 0.0493164137005806?(!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[47])?-0.09589483F:(data[10] != 2.0?(data[43] < 99.91229248046875?(!GenModel.bitSetContains(GRPSPLIT1, 1, (int) data[31])?-0.09572492F:-0.0956609F):-0.095765136F):(data[37] < 937.5?-0.095700495F:-0.095767766F))):(data[30] < 0.7724610567092896?0.09418556F:(data[12] < 4.5?-0.095706634F:-0.09566052F));
        return pred;
    }

    public static final byte[] GRPSPLIT0 = new byte[]{(byte)-1, (byte)55, (byte)-9, (byte)-1, (byte)-1, 27};
    public static final byte[] GRPSPLIT1 = new byte[]{(byte)-1, (byte)-25, (byte)-25, (byte)-9, (byte)-2, (byte)-1, (byte)-1, (byte)-1, (byte)-1, (byte)-2, 3};
}
