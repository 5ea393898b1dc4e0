/*
 * Turns a feature row into one score through a fixed binary tree of threshold tests on numeric
 * columns and membership tests of columns 47, 48 and 49 against five bitsets. Control goes from
 * the root test on data[0] down to exactly one float leaf, which is widened to double and
 * returned.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_10_class_10 {
    /**
     * Only the columns on the chosen path are read. An array shorter than 50 entries fails with
     * ArrayIndexOutOfBoundsException only when a path reaches a test on a column it lacks.
     */
    static final double score0(double[] data) {
        // Each (int) cast truncates toward zero and maps NaN to 0 before the lookup. Example:
        // data[0] = 700 and data[20] = 0.2 give -0.12325511. With data[20] below 0.1523, the level
        // of column 47 can pass through up to three nested bitsets.
        double pred = (data[0] < 601.5) ?
                ((data[26] < 0.0986328274011612) ?
                        ((data[23] < 0.9355469942092896) ?
                                (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[48]) ?
                                        ((data[0] < 319.0) ?
                                                -0.09785765f :
                                                -0.09674706f) :
                                        (!GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[49]) ?
                                                -0.09730968f :
                                                -0.09657353f)) :
                                0.56534374f) :
                        0.11984164f) :
                ((data[20] < 0.1523437649011612) ?
                        (!GenModel.bitSetContains(GRPSPLIT2, 0, (int) data[47]) ?
                                -0.09691515f :
                                (!GenModel.bitSetContains(GRPSPLIT3, 0, (int) data[47]) ?
                                        0.0f :
                                        (!GenModel.bitSetContains(GRPSPLIT4, 0, (int) data[47]) ?
                                                -0.09625141f :
                                                -0.09694701f))) :
                        -0.12325511f);
        return pred;
    }

    // Bitsets of category levels for the group splits
    public static final byte[] GRPSPLIT0 = {
        (byte)0xfe, (byte)0xeb, (byte)0xfe, (byte)0x7f,
    };
    public static final byte[] GRPSPLIT1 = {
        (byte)0xfd, (byte)0xef, (byte)0xfd, (byte)0xff,
        (byte)0x03,
    };
    public static final byte[] GRPSPLIT2 = {
        (byte)0xdf, (byte)0xff, (byte)0xf3, (byte)0xff,
        (byte)0xff, (byte)0x0f,
    };
    public static final byte[] GRPSPLIT3 = {
        (byte)0xdf, (byte)0xff, (byte)0xf7, (byte)0xff,
        (byte)0xff, (byte)0x0f,
    };
    public static final byte[] GRPSPLIT4 = {
        (byte)0xdf, (byte)0xff, (byte)0xf7, (byte)0xff,
        (byte)0x03,
    };
}
