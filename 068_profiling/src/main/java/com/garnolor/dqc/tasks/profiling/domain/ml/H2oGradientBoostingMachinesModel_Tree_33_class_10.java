/*
 * Evaluates one fixed decision tree: score0 walks nested comparisons on entries of data and
 * returns the leaf it reaches, widened from float to double. The two byte arrays are bit sets that
 * GenModel.bitSetContains checks for categorical group splits.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_33_class_10 {
    static final double score0(double[] data) {
        // Example: data[8]=10.0 and then data[1]=300 take the final branch and return 0.090189844.
        double pred = data[8] != 10.0?(data[26] < 0.1845703423023224?(!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[47])?-0.09594201F:(data[6] != 13.0?(!GenModel.bitSetContains(GRPSPLIT1, 1, (int) data[31])?-0.09573397F:-0.0956615F):-0.09579088F)):(data[1] < 443.5?0.058961567F:(data[3] < 38.5?(data[5] < 50.309051513671875?-0.09567042F:-0.095660664F):-0.09569758F))):(data[1] < 361.0?0.090189844F:-0.0960884F);
        return pred;
    }

    public static final byte[] GRPSPLIT0 = new byte[]{(byte)127, (byte)127, (byte)-18, (byte)-1, (byte)-1, 31};
    public static final byte[] GRPSPLIT1 = new byte[]{(byte)-3, (byte)-25, (byte)-25, (byte)-10, (byte)-2, (byte)-1, (byte)-2, (byte)-1, (byte)-1, (byte)-1, 3};
}
