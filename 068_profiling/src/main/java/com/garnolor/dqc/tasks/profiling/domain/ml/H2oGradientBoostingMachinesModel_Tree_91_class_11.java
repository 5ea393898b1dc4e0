/*
 * Scores a feature row with a fixed decision tree and returns the reached leaf's float as a
 * double; one split looks up data[47]'s truncated code in GRPSPLIT0 with bit offset 0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

//
// This is a Java port of tree model score method
//
@SuppressWarnings("unused")
class H2oGradientBoostingMachinesModel_Tree_91_class_11 {
    static final double score0(double[] data) {
        // The only positive leaf, 0.09565255f, needs data[10] not equal to 2.0, data[37] of at
        // least 937.5 and a GRPSPLIT0 hit. Both outcomes of the data[9] test yield -0.09565218f.
        // Example: data[10] = 2.0 and data[1] = 1000 give -0.09565266f.
        double pred = ((data[10] != 2.0)
                            ?(data[37] < 937.5)
                                ?(data[23] < 0.9843751192092896)
                                    ?(data[71] < 0.5)
                                        ?(data[41] < 17.5)
                                            ?-0.09565223f
                                            :-0.09565225f
                                        :(data[37] < 59.5)
                                            ?-0.0956522f
                                            :-0.09565248f
                                    :(data[6] < 17.5)
                                        ?-0.0956535f
                                        :-0.09565218f
                                :(!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[47]))
                                    ?(data[2] < 4969.5)
                                        ?(data[9] < 26.5)
                                            ?-0.09565218f
                                            :-0.09565218f
                                        :-0.09565219f
                                    :0.09565255f
                            :(data[1] < 942.5)
                                ?-0.09565229f
                                :-0.09565266f);
        return pred;
    }
    public static final byte[] GRPSPLIT0 = {0, 0, 16, 0};
}
