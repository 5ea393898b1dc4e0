/*
 * Scores a feature row with a fixed decision tree and returns the reached leaf's float as a
 * double; the root looks up data[31]'s truncated code in GRPSPLIT0 with bit offset 0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

//
// This is a Java port of tree model score method
//
@SuppressWarnings("unused")
class H2oGradientBoostingMachinesModel_Tree_90_class_4 {
    static final double score0(double[] data) {
        // A code absent from GRPSPLIT0 returns -0.09567316f at once. Example: code present,
        // data[36] = 100, data[41] = 10, data[39] = 20 and data[4] = 1000 give 0.094929606f.
        double pred = ((!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[31]))
                            ?-0.09567316f
                            :(data[36] < 968.5)
                                ?(data[41] < 5.0)
                                    ?(data[71] < 0.5)
                                        ?(data[10] != 2.0)
                                            ?-0.08717023f
                                            :-0.09565271f
                                        :-0.09565282f
                                    :(data[39] < 25.5)
                                        ?(data[4] < 757.5)
                                            ?-0.09565374f
                                            :0.094929606f
                                        :(data[12] < 3.5)
                                            ?-0.049416713f
                                            :0.08634287f
                                :0.09295946f);
        return pred;
    }
    public static final byte[] GRPSPLIT0 = {-1, -34, -81, -49, -113, -9, -3, 126, -17, -1, 7};
}
