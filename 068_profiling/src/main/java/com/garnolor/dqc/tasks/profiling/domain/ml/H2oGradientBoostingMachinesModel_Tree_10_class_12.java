/*
 * Computes a score for one feature row with a fixed decision tree whose first test is whether
 * data[6] differs from 39.0. Only rows with data[6] exactly 39.0 reach a positive leaf, picked by
 * data[37]. All other paths end in negative leaves, after membership tests of columns 47, 31 and
 * 49 against six bitsets and threshold tests on columns 39, 42, 22 and 37.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_10_class_12 {
    static final double score0(double[] data) {
        // A NaN in data[6] makes "!=" true, so it follows the negative side. Example: data[6] =
        // 39.0 with data[37] = 1000 gives 0.11535057, and with data[37] = 900 it gives
        // 0.053099282.
        double pred = (data[6] != 39.0) ?
                (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[47]) ?
                        (!GenModel.bitSetContains(GRPSPLIT1, 1, (int) data[31]) ?
                                (!GenModel.bitSetContains(GRPSPLIT2, 0, (int) data[49]) ?
                                        ((data[39] < 15.5) ?
                                                -0.09729816f :
                                                -0.09715265f) :
                                        -0.09737542f) :
                                -0.0963307f) :
                        (!GenModel.bitSetContains(GRPSPLIT3, 1, (int) data[47]) ?
                                ((data[42] < 99.90406799316406) ?
                                        ((data[22] < 0.0011458334047347307) ?
                                                -0.09670578f :
                                                -0.097430244f) :
                                        -0.09726361f) :
                                (!GenModel.bitSetContains(GRPSPLIT4, 0, (int) data[47]) ?
                                        ((data[37] < 938.5) ?
                                                -0.096343435f :
                                                -0.096314736f) :
                                        (!GenModel.bitSetContains(GRPSPLIT5, 0, (int) data[47]) ?
                                                -0.09626387f :
                                                -0.096239045f)))) :
                ((data[37] < 917.5) ?
                        0.053099282f :
                        0.11535057f);
        return pred;
    }

    // Bitsets of category levels for the group splits
    public static final byte[] GRPSPLIT0 = {
        (byte)0x3f, (byte)0x6f, (byte)0xb7, (byte)0x7e,
        (byte)0xfe, (byte)0x1f,
    };
    public static final byte[] GRPSPLIT1 = {
        (byte)0xfd, (byte)0xff, (byte)0xff, (byte)0xf6,
        (byte)0xff, (byte)0xff, (byte)0xfe, (byte)0xff,
        (byte)0xff, (byte)0xfe, (byte)0x03,
    };
    /**
     * Looked up with the level of column 49, unlike the other bitsets here, which use columns 47
     * and 31.
     */
    public static final byte[] GRPSPLIT2 = {
        (byte)0xfa, (byte)0x5b, (byte)0x00, (byte)0x00,
    };
    public static final byte[] GRPSPLIT3 = {
        (byte)0xff, (byte)0xfd, (byte)0xe6, (byte)0xff,
        (byte)0xff, (byte)0x0f,
    };
    public static final byte[] GRPSPLIT4 = {
        (byte)0xc9, (byte)0xb5, (byte)0xfb, (byte)0xc5,
        (byte)0x7f, (byte)0x1d,
    };
    public static final byte[] GRPSPLIT5 = {
        (byte)0xfb, (byte)0xef, (byte)0xff, (byte)0xfd,
        (byte)0x61, (byte)0x07,
    };
}
