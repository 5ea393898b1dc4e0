/*
 * Scores one feature row by walking a fixed decision tree written as nested conditional
 * expressions, and returns the leaf it reaches. Numeric columns are compared with thresholds,
 * column 6 is checked for an exact value, and columns 47 and 48 are looked up in the bitsets
 * below. No state changes between calls.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_10_class_1 {
    /**
     * data[6] is read on every call, so the array needs at least 7 entries. Other columns are read
     * only when the chosen path reaches them.
     */
    static final double score0(double[] data) {
        // For data[6] == 10.0 the result is 0.079192586 and no other column is read. A NaN there
        // counts as unequal and goes left, while a NaN in any "<" test takes the right branch.
        double pred = (data[6] != 10.0) ?
                ((data[3] < 173.5) ?
                        ((data[42] < 99.49630737304688) ?
                                (!GenModel.bitSetContains(GRPSPLIT0, 2, (int) data[48]) ?
                                        (!GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[47]) ?
                                                -0.09904522f :
                                                -0.09680277f) :
                                        0.1703502f) :
                                -0.11033067f) :
                        ((data[37] < 469.5) ?
                                ((data[30] < 0.9921876192092896) ?
                                        ((data[30] < 0.4030762314796448) ?
                                                -0.09629886f :
                                                -0.09688598f) :
                                        -0.09943623f) :
                                0.14811623f)) :
                0.079192586f;
        return pred;
    }

    // Bitsets of category levels for the group splits
    public static final byte[] GRPSPLIT0 = {
        (byte)0x25, (byte)0xc4, (byte)0xaa, (byte)0x57,
    };
    public static final byte[] GRPSPLIT1 = {
        (byte)0x7f, (byte)0x6b, (byte)0xb5, (byte)0xff,
        (byte)0xfe, (byte)0x1f,
    };
}
