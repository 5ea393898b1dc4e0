/*
 * Scores a feature row with a fixed decision tree and returns the reached leaf's float as a
 * double; two splits look up data[32]'s truncated code, in GRPSPLIT0 with bit offset 22 and in
 * GRPSPLIT1 with offset 4.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

//
// This is a Java port of tree model score method
//
@SuppressWarnings("unused")
class H2oGradientBoostingMachinesModel_Tree_90_class_8 {
    static final double score0(double[] data) {
        // A root hit returns 0.09565267f at once. Example: no root hit, data[10] = 1, data[71] = 0
        // and a GRPSPLIT1 hit give 0.095522165f.
        double pred = ((!GenModel.bitSetContains(GRPSPLIT0, 22, (int) data[32]))
                            ?(data[10] != 2.0)
                                ?(data[71] < 0.5)
                                    ?(!GenModel.bitSetContains(GRPSPLIT1, 4, (int) data[32]))
                                        ?(data[5] < 15.226545333862305)
                                            ?-0.095652245f
                                            :-0.095652185f
                                        :0.095522165f
                                    :(data[41] < 21.5)
                                        ?-0.09565252f
                                        :(data[1] < 234.5)
                                            ?-0.095652215f
                                            :-0.095652185f
                                :(data[37] < 937.5)
                                    ?-0.09565231f
                                    :-0.09565248f
                            :0.09565267f);
        return pred;
    }
    public static final byte[] GRPSPLIT0 = {3, 0, 1, 0, 0, 0, 0, 72};
    public static final byte[] GRPSPLIT1 = {5, 6, 15, -7, -108, 68, -124, 24, 16, -8};
}
