/*
 * Scores a feature row with a fixed decision tree and returns the reached leaf's float as a
 * double. Three splits look up truncated category codes: data[48] in GRPSPLIT0 and data[47] in
 * GRPSPLIT1 with bit offset 0, and data[31] in GRPSPLIT2 with offset 1.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

//
// This is a Java port of tree model score method
//
@SuppressWarnings("unused")
class H2oGradientBoostingMachinesModel_Tree_90_class_5 {
    static final double score0(double[] data) {
        // Example: a data[48] code absent from GRPSPLIT0, a data[47] code present in GRPSPLIT1,
        // data[5] = 20, data[28] = 0.01 and data[7] = 1.0 give 0.089512914f.
        double pred = ((!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[48]))
                            ?(!GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[47]))
                                ?(data[2] < 390.5)
                                    ?(!GenModel.bitSetContains(GRPSPLIT2, 1, (int) data[31]))
                                        ?-0.09565225f
                                        :-0.095652305f
                                    :-0.095652565f
                                :(data[5] < 15.226545333862305)
                                    ?(data[8] < 9.5)
                                        ?(data[9] != 11.0)
                                            ?-0.09565223f
                                            :-0.09565248f
                                        :-0.09565302f
                                    :(data[28] < 0.0507812574505806)
                                        ?(data[7] < 1.1689302921295166)
                                            ?0.089512914f
                                            :-0.09565218f
                                        :(data[37] < 4842.5)
                                            ?-0.09565219f
                                            :-0.095652305f
                            :0.09533634f);
        return pred;
    }
    /**
     * A data[48] code found here returns 0.09533634f without any other read.
     */
    public static final byte[] GRPSPLIT0 = {16, 0, -56, 6};
    public static final byte[] GRPSPLIT1 = {-1, 123, -1, -2, -1, 31};
    public static final byte[] GRPSPLIT2 = {-1, -9, -1, -1, -2, -1, -1, 3};
}
