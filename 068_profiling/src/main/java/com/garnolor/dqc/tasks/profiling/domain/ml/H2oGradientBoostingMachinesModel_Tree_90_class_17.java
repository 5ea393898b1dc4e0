/*
 * Scores one feature row with a fixed binary decision tree: score0 follows nested comparisons on
 * entries of data and returns the float at the leaf it reaches, widened to double. Two splits look
 * up truncated category codes in the byte tables below.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

//
// This is a Java port of tree model score method
//
@SuppressWarnings("unused")
class H2oGradientBoostingMachinesModel_Tree_90_class_17 {
    static final double score0(double[] data) {
        // NaN fails every < test but passes every != test, so a NaN data[1] falls to the data[43]
        // branch. Example: data[10] = 2.0 and data[39] = 5.0 give -0.09565592f.
        double pred = ((data[10] != 2.0)
                            ?(!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[47]))
                                ?(data[1] < 111.5)
                                    ?(data[1] < 98.5)
                                        ?(!GenModel.bitSetContains(GRPSPLIT1, 1, (int) data[31]))
                                            ?-0.09565537f
                                            :-0.09565218f
                                        :0.03943854f
                                    :(data[43] < 99.88839721679688)
                                        ?(data[16] < 0.0937500149011612)
                                            ?-0.09565422f
                                            :0.091454275f
                                        :-0.095654964f
                                :0.095654815f
                            :(data[39] < 7.0)
                                ?-0.09565592f
                                :-0.09565241f);
        return pred;
    }
    public static final byte[] GRPSPLIT0 = {54, 72, 4, 0};
    public static final byte[] GRPSPLIT1 = {-71, -19, -25, -9, -2, -1, -1, -1, -1, -65, 3};
}
