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
class H2oGradientBoostingMachinesModel_Tree_90_class_2 {
    static final double score0(double[] data) {
        // data[6] equal to 9.0 returns 0.062010746f at once, while NaN counts as different from
        // 9.0 and goes left. Example: data[6] = 1, data[12] = 3, data[5] = 10 and data[7] = 1.5
        // give 0.0766719f.
        double pred = ((data[6] != 9.0)
                            ?(data[12] < 2.5)
                                ?(!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[48]))
                                    ?-0.09565318f
                                    :(data[7] < 1.828125238418579)
                                        ?(data[39] < 24.5)
                                            ?-0.09565228f
                                            :-0.095652625f
                                        :-0.095652625f
                                :(data[5] < 11.669909477233887)
                                    ?(data[7] < 1.2481294870376587)
                                        ?-0.00060792355f
                                        :0.0766719f
                                    :(data[6] < 14.5)
                                        ?-0.095654f
                                        :(data[9] < 41.0)
                                            ?-0.095652185f
                                            :-0.09565224f
                            :0.062010746f);
        return pred;
    }
    public static final byte[] GRPSPLIT0 = {-1, 127, -5, -2, 1};
}
