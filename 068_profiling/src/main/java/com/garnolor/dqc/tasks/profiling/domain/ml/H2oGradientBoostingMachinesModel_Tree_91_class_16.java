/*
 * Scores a feature row with a fixed decision tree and returns the reached leaf's float as a
 * double; two nested splits look up data[31]'s truncated code in GRPSPLIT0 and then in GRPSPLIT1,
 * both with bit offset 0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

//
// This is a Java port of tree model score method
//
@SuppressWarnings("unused")
class H2oGradientBoostingMachinesModel_Tree_91_class_16 {
    static final double score0(double[] data) {
        // data[55] of at least 0.5, or NaN, returns 0.046044122f at once. Deeper down, a code
        // absent from GRPSPLIT0 gives -0.09156692f, a code present in both tables gives
        // -0.022544008f, and one present in GRPSPLIT0 only gives -0.09565218f.
        double pred = ((data[55] < 0.5)
                            ?(data[43] < 98.75837707519531)
                                ?(data[5] < 4.556636333465576)
                                    ?(!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[31]))
                                        ?-0.09156692f
                                        :(!GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[31]))
                                            ?-0.09565218f
                                            :-0.022544008f
                                    :(data[10] != 2.0)
                                        ?(data[71] < 0.5)
                                            ?-0.071120456f
                                            :-0.09565241f
                                        :(data[37] < 937.5)
                                            ?-0.0956523f
                                            :-0.09565246f
                                :0.049891364f
                            :0.046044122f);
        return pred;
    }
    public static final byte[] GRPSPLIT0 = {-65, 127, -1, 127, -1, -1, -3, -34, -2, 6};
    public static final byte[] GRPSPLIT1 = {-65, 127, 118, 95, -33, -1, -1, -34, -2, 15};
}
