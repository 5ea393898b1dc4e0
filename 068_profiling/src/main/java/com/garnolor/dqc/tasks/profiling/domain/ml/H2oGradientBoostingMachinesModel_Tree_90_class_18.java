/*
 * Scores a feature row with a fixed decision tree of nested ternaries and returns the reached
 * leaf's float as a double. The root split and one deeper split look up the truncated category
 * codes of data[47] and data[48] in the two byte tables, both with bit offset 0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

//
// This is a Java port of tree model score method
//
@SuppressWarnings("unused")
class H2oGradientBoostingMachinesModel_Tree_90_class_18 {
    static final double score0(double[] data) {
        // A data[47] code found in GRPSPLIT0 ends scoring at 0.044885624f after one read. Example:
        // code absent, data[16] = 0.5 and data[8] = 3.0 give 0.09283619f.
        double pred = ((!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[47]))
                            ?(data[16] < 0.01367187686264515)
                                ?(data[43] < 99.88839721679688)
                                    ?(data[10] != 2.0)
                                        ?(!GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[48]))
                                            ?-0.095652625f
                                            :0.092584506f
                                        :(data[2] < 892.5)
                                            ?-0.09565232f
                                            :-0.09565248f
                                    :-0.09565271f
                                :(data[8] < 5.5)
                                    ?0.09283619f
                                    :(data[3] < 61.5)
                                        ?-0.095652945f
                                        :-0.09565219f
                            :0.044885624f);
        return pred;
    }
    public static final byte[] GRPSPLIT0 = {0, 20, 0, 0};
    public static final byte[] GRPSPLIT1 = {-8, -116, -56, -114};
}
