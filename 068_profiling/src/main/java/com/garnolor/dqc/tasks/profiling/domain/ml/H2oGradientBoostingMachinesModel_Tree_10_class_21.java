/*
 * Scores a feature row with a fixed decision tree split first on data[41] < 33.5. It then branches
 * on a lookup of column 31 (offset 4) or of column 47, and data[39], data[9] and data[75] refine
 * the leaf.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_10_class_21 {
    static final double score0(double[] data) {
        // When column 31 is outside GRPSPLIT0, data[39] is cut three times on the left side. Below
        // 22.5 gives -0.09705817, 22.5 to 29.5 gives 0.1212352, 29.5 to 75.5 gives -0.10759897,
        // and 75.5 or more gives 0.06931197.
        double pred = (data[41] < 33.5) ?
                (!GenModel.bitSetContains(GRPSPLIT0, 4, (int) data[31]) ?
                        ((data[39] < 75.5) ?
                                ((data[39] < 29.5) ?
                                        ((data[39] < 22.5) ?
                                                -0.09705817f :
                                                0.1212352f) :
                                        -0.10759897f) :
                                0.06931197f) :
                        0.17883071f) :
                ((!GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[47]) ?
                        -0.11303922f :
                        ((data[9] != 10.0) ?
                                0.022792544f :
                                ((data[75] < 0.5) ?
                                        0.12612337f :
                                        0.11482927f))));
        return pred;
    }

    // Bitsets of category levels for the group splits
    public static final byte[] GRPSPLIT0 = {
        (byte)0x83, (byte)0x0e, (byte)0x08, (byte)0x30,
        (byte)0x40, (byte)0xcc, (byte)0x00, (byte)0xc4,
        (byte)0x90,
    };
    public static final byte[] GRPSPLIT1 = {
        (byte)0x01, (byte)0x00, (byte)0x00, (byte)0x01,
    };
}
