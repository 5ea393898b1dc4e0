/*
 * Scores a feature row with a fixed decision tree and returns the reached leaf's float as a
 * double; one split looks up data[48]'s truncated code in GRPSPLIT0 with bit offset 0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

//
// This is a Java port of tree model score method
//
@SuppressWarnings("unused")
class H2oGradientBoostingMachinesModel_Tree_91_class_13 {
    static final double score0(double[] data) {
        // The only positive leaf, 0.09565227f, needs data[10] not equal to 2.0, data[71] below
        // 0.5, a GRPSPLIT0 hit, data[16] of at least 0.0468750074505806 and data[30] below
        // 0.7734376192092896. Example: data[10] = 2.0 and data[39] = 10 give -0.095652275f.
        double pred = ((data[10] != 2.0)
                            ?(data[71] < 0.5)
                                ?(!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[48]))
                                    ?-0.0956524f
                                    :(data[16] < 0.0468750074505806)
                                        ?(data[41] < 15.5)
                                            ?-0.09565221f
                                            :-0.09565225f
                                        :(data[30] < 0.7734376192092896)
                                            ?0.09565227f
                                            :-0.0956522f
                                :(data[41] < 19.0)
                                    ?-0.09565247f
                                    :(data[4] < 956.5)
                                        ?-0.09565221f
                                        :(data[5] < 5.962709426879883)
                                            ?-0.095652185f
                                            :-0.09565218f
                            :(data[39] < 7.0)
                                ?-0.095652446f
                                :-0.095652275f);
        return pred;
    }
    public static final byte[] GRPSPLIT0 = {123, -82, -17, -1};
}
