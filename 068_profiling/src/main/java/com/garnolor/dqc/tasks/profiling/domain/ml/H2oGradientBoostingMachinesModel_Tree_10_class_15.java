/*
 * Scores a feature row with a fixed decision tree whose root is a bitset lookup of column 47
 * rather than a threshold. Levels outside GRPSPLIT0 go on to data[0], data[22], a second column-47
 * lookup and an exact test on data[12]. Levels inside go to data[7], data[39] and a lookup of
 * column 49.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_10_class_15 {
    static final double score0(double[] data) {
        // Example: a level outside GRPSPLIT0 with data[0] = 6000 returns 0.1496633. A level inside
        // with data[7] at or above 1.9569 returns 0.10800222.
        double pred = !GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[47]) ?
                ((data[0] < 5892.5) ?
                        ((data[22] < 0.0012361551634967327) ?
                                (!GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[47]) ?
                                        -0.1058482f :
                                        ((data[12] != 4.0) ?
                                                -0.09991654f :
                                                0.07991216f)) :
                                -0.10587858f) :
                        0.1496633f) :
                ((data[7] < 1.9569145441055298) ?
                        ((data[39] < 12.5) ?
                                (!GenModel.bitSetContains(GRPSPLIT2, 0, (int) data[49]) ?
                                        -0.096334726f :
                                        -0.09660504f) :
                                -0.097550645f) :
                        0.10800222f);
        return pred;
    }

    // Bitsets of category levels for the group splits
    public static final byte[] GRPSPLIT0 = {
        (byte)0x00, (byte)0x00, (byte)0x20, (byte)0x01,
    };
    public static final byte[] GRPSPLIT1 = {
        (byte)0x7f, (byte)0xee, (byte)0xf6, (byte)0xff,
        (byte)0xfe, (byte)0x07,
    };
    public static final byte[] GRPSPLIT2 = {
        (byte)0xfb, (byte)0xfb, (byte)0xff, (byte)0x00,
    };
}
