/*
 * Scores a feature row with a fixed decision tree. If data[95] is at or above 0.5 the result is
 * 0.12849918. Otherwise thresholds on columns 21, 7, 12 and 37 and one lookup of column 31 select
 * the leaf.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_10_class_3 {
    static final double score0(double[] data) {
        // data[7] is tested twice: with data[95] = 0 and data[21] = 0.1, any data[7] from 2.3587
        // up to 3.1283 returns 0.2170358. Every call reads data[95], so the array needs at least
        // 96 entries.
        double pred = (data[95] < 0.5) ?
                ((data[21] < 0.1796875149011612) ?
                        ((data[7] < 2.358734369277954) ?
                                ((data[12] < 4.5) ?
                                        ((!GenModel.bitSetContains(GRPSPLIT0, 1, (int) data[31])) ?
                                                -0.09688053f :
                                                -0.09634927f) :
                                        -0.098050766f) :
                                ((data[7] < 3.128291130065918) ?
                                        0.2170358f :
                                        ((data[37] < 864.5) ?
                                                -0.10003338f :
                                                -0.09634253f))) :
                        ((data[37] < 957.0) ?
                                0.111235045f :
                                -0.103476286f)) :
                0.12849918f;
        return pred;
    }

    // Bitsets of category levels for the group splits
    public static final byte[] GRPSPLIT0 = {
        (byte)0xfd, (byte)0xef, (byte)0xff, (byte)0xf6,
        (byte)0xfe, (byte)0xff, (byte)0xfe, (byte)0xff,
        (byte)0xff, (byte)0xfe, (byte)0x03,
    };
}
