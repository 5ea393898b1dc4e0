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
class H2oGradientBoostingMachinesModel_Tree_91_class_1 {
    static final double score0(double[] data) {
        // data[8] equal to 10.0 leads only to the data[1] test, where data[1] = 1000 gives
        // 0.090605155f. Otherwise, for example, data[8] = 1, data[10] = 1, an absent data[48]
        // code, data[55] = 0 and data[37] = 500 give 0.02396042f.
        double pred = ((data[8] != 10.0)
                            ?(data[10] != 2.0)
                                ?(!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[48]))
                                    ?(data[55] < 0.5)
                                        ?(data[37] < 313.5)
                                            ?-0.09565713f
                                            :0.02396042f
                                        :-0.095654435f
                                    :0.093295f
                                :(data[37] < 937.5)
                                    ?-0.09565263f
                                    :-0.09565818f
                            :(data[1] < 997.5)
                                ?-0.09565236f
                                :0.090605155f);
        return pred;
    }
    public static final byte[] GRPSPLIT0 = {96, -108, -21, 22};
}
