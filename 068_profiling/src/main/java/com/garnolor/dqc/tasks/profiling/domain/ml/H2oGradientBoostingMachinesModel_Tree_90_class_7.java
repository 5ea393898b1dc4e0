/*
 * Scores a feature row with a fixed decision tree and returns the reached leaf's float as a
 * double; the root looks up data[48]'s truncated code in GRPSPLIT0 with bit offset 0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

//
// This is a Java port of tree model score method
//
@SuppressWarnings("unused")
class H2oGradientBoostingMachinesModel_Tree_90_class_7 {
    static final double score0(double[] data) {
        // A hit returns 0.09472703f at once. Example: no hit, data[10] = 1, data[23] = 0.99,
        // data[27] = 0.1 and data[8] = 5 give 0.095652655f.
        double pred = ((!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[48]))
                            ?(data[10] != 2.0)
                                ?(data[23] < 0.9843751192092896)
                                    ?(data[71] < 0.5)
                                        ?(data[41] < 17.5)
                                            ?-0.095652215f
                                            :-0.095652275f
                                        :(data[41] < 34.5)
                                            ?-0.095652446f
                                            :-0.09565219f
                                    :(data[27] < 0.1835937798023224)
                                        ?(data[8] < 11.5)
                                            ?0.095652655f
                                            :-0.09565218f
                                        :(data[6] < 27.5)
                                            ?-0.09565222f
                                            :-0.09565229f
                                :(data[37] < 937.5)
                                    ?-0.095652305f
                                    :-0.09565264f
                            :0.09472703f);
        return pred;
    }
    /**
     * Holds the same bytes as GRPSPLIT0 in Tree_90_class_5, but as a separate array.
     */
    public static final byte[] GRPSPLIT0 = {16, 0, -56, 6};
}
