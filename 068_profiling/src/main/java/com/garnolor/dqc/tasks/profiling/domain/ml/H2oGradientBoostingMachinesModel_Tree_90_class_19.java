/*
 * Scores a feature row with a fixed decision tree and returns the reached leaf's float as a
 * double; only the root split uses a category table.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

//
// This is a Java port of tree model score method
//
@SuppressWarnings("unused")
class H2oGradientBoostingMachinesModel_Tree_90_class_19 {
    static final double score0(double[] data) {
        // The root looks up data[49]'s truncated code in GRPSPLIT0 with bit offset 33, and a hit
        // returns 0.09565242f, the only positive leaf. Example: no hit, data[10] = 2.0 and
        // data[37] = 1000 give -0.09565248f.
        double pred = ((!GenModel.bitSetContains(GRPSPLIT0, 33, (int) data[49]))
                            ?(data[10] != 2.0)
                                ?(data[71] < 0.5)
                                    ?(data[41] < 25.5)
                                        ?(data[43] < 99.77679443359375)
                                            ?-0.09565222f
                                            :-0.0956522f
                                        :(data[1] < 443.5)
                                            ?-0.095652275f
                                            :-0.09565222f
                                    :(data[41] < 21.5)
                                        ?-0.09565252f
                                        :(data[1] < 234.5)
                                            ?-0.095652215f
                                            :-0.095652185f
                                :(data[37] < 937.5)
                                    ?-0.09565231f
                                    :-0.09565248f
                            :0.09565242f);
        return pred;
    }
    /**
     * Read on every call, since the root split uses it.
     */
    public static final byte[] GRPSPLIT0 = {1};
}
