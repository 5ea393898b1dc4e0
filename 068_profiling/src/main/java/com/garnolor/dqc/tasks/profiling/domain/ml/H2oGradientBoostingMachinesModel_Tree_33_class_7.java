/*
 * Evaluates one fixed decision tree: score0 splits first on data[12] equalling 3.0, then on three
 * category bit sets over data[47] plus thresholds, and returns the leaf value.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_33_class_7 {
    static final double score0(double[] data) {
        // data[12] equal to 3.0 selects the GRPSPLIT2 branch, while a NaN there counts as unequal
        // and goes left. GRPSPLIT0 is read at offset 3.
        double pred = data[12] != 3.0?(!GenModel.bitSetContains(GRPSPLIT0, 3, (int) data[47])?(data[8] < 37.5?(!GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[47])?(data[37] < 174.5?-0.095705256F:-0.095758185F):(data[43] < 99.77679443359375?-0.095721126F:-0.0957558F)):-0.09637441F):0.07888229F):(!GenModel.bitSetContains(GRPSPLIT2, 0, (int) data[47])?(data[1] < 122.5?-0.09567701F:-0.095754005F):0.09384966F);
        return pred;
    }

    public static final byte[] GRPSPLIT0 = new byte[]{(byte)1, (byte)-112, (byte)-40, (byte)116, (byte)-66, 3};
    public static final byte[] GRPSPLIT1 = new byte[]{(byte)31, (byte)-9, (byte)-10, (byte)-2, (byte)-13, 3};
    public static final byte[] GRPSPLIT2 = new byte[]{(byte)1, (byte)0, (byte)0, (byte)0, (byte)1};
}
