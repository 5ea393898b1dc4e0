/*
 * Returns one score for a feature row from a fixed decision tree on columns 82, 29, 47, 16, 43 and
 * 6, with column 47 checked against the single bitset below.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_10_class_18 {
    static final double score0(double[] data) {
        // data[82] is read on every call, so the array needs at least 83 entries. Example:
        // data[82] = 1.0 with data[29] = 0.0 gives 0.12742977, and with data[29] = 0.1 gives
        // 0.04952687.
        double pred = (data[82] < 0.5) ?
                (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[47]) ?
                        ((data[16] < 0.0976562649011612) ?
                                ((data[43] < 99.88839721679688) ?
                                        ((data[6] < 106.5) ?
                                                -0.09677878f :
                                                -0.10726188f) :
                                        -0.106677204f) :
                                0.061369497f) :
                        0.07132276f) :
                ((data[29] < 0.0585937574505806) ?
                        0.12742977f :
                        0.04952687f);
        return pred;
    }

    // Bitsets of category levels for the group splits
    public static final byte[] GRPSPLIT0 = {
        (byte)0x00, (byte)0x16, (byte)0x02, (byte)0x00,
    };
}
