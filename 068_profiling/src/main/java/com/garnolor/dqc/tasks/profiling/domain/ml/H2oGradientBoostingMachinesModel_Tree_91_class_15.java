/*
 * Scores a feature row with a fixed decision tree and returns the reached leaf's float as a
 * double; two splits look up data[47]'s truncated code, in GRPSPLIT0 with bit offset 0 and in
 * GRPSPLIT1 with offset 1.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

//
// This is a Java port of tree model score method
//
@SuppressWarnings("unused")
class H2oGradientBoostingMachinesModel_Tree_91_class_15 {
    static final double score0(double[] data) {
        // data[39] splits the row first: a value of at least 7.5 but below 11.5 gives 0.08864373f,
        // and a value below 7.5 with data[71] of at least 0.5 gives -0.044271156f. Here data[10]
        // is compared with < 1.5 rather than !=, so NaN takes the GRPSPLIT1 side.
        double pred = ((data[39] < 7.5)
                            ?(data[71] < 0.5)
                                ?(!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[47]))
                                    ?(data[10] < 1.5)
                                        ?(data[12] < 5.5)
                                            ?-0.09565254f
                                            :-0.09565421f
                                        :(!GenModel.bitSetContains(GRPSPLIT1, 1, (int) data[47]))
                                            ?-0.09566803f
                                            :-0.095652685f
                                    :0.044601575f
                                :-0.044271156f
                            :(data[39] < 11.5)
                                ?0.08864373f
                                :(data[37] < 951.5)
                                    ?(data[7] < 1.5265625715255737)
                                        ?(data[4] < 338.5)
                                            ?-0.09565703f
                                            :-0.09565307f
                                        :0.08735939f
                                    :-0.06934018f);
        return pred;
    }
    public static final byte[] GRPSPLIT0 = {0, 0, 0, 1};
    public static final byte[] GRPSPLIT1 = {-1, 119, -1, -1, -1, 15};
}
