/*
 * Scores a feature row with a fixed decision tree and returns the reached leaf's float as a
 * double; two splits look up the truncated codes of data[35] and data[31] in the byte tables, with
 * bit offsets 12 and 16.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

//
// This is a Java port of tree model score method
//
@SuppressWarnings("unused")
class H2oGradientBoostingMachinesModel_Tree_90_class_20 {
    static final double score0(double[] data) {
        // A data[35] code in GRPSPLIT0 returns 0.09565579f at once. Example: no hit and data[22] =
        // 0.5 give 0.05842347f.
        double pred = ((!GenModel.bitSetContains(GRPSPLIT0, 12, (int) data[35]))
                            ?(data[22] < 0.001205251319333911)
                                ?(!GenModel.bitSetContains(GRPSPLIT1, 16, (int) data[31]))
                                    ?(data[4] < 4273.5)
                                        ?(data[10] != 2.0)
                                            ?-0.09565235f
                                            :-0.095652655f
                                        :(data[1] < 781.5)
                                            ?-0.09073922f
                                            :-0.09565229f
                                    :0.09565267f
                                :0.05842347f
                            :0.09565579f);
        return pred;
    }
    public static final byte[] GRPSPLIT0 = {43, -112, 20, 8, 72, 114, -123};
    public static final byte[] GRPSPLIT1 = {7, 33, -31, 101, -79, 60, 27, 16};
}
