/*
 * Scores a feature row with a fixed decision tree that splits mostly on data[41] and data[39],
 * returning the reached leaf's float as a double; one deep split looks up data[35]'s truncated
 * code in GRPSPLIT0 with bit offset 1.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

//
// This is a Java port of tree model score method
//
@SuppressWarnings("unused")
class H2oGradientBoostingMachinesModel_Tree_90_class_21 {
    static final double score0(double[] data) {
        // data[41] is split at 249.0, 10.5 and 3.5, so each deeper test sees a narrower range; NaN
        // there fails the first test and gives 0.06562382f. Example: data[41] = 2 and data[39] =
        // 20 give 0.067202225f.
        double pred = ((data[41] < 249.0)
                            ?(data[41] < 10.5)
                                ?(data[39] < 48.5)
                                    ?(data[41] < 3.5)
                                        ?(data[39] < 17.0)
                                            ?-0.024163423f
                                            :0.067202225f
                                        :(!GenModel.bitSetContains(GRPSPLIT0, 1, (int) data[35]))
                                            ?-0.095768705f
                                            :-0.09565221f
                                    :0.07955234f
                                :(data[39] < 71.0)
                                    ?(data[1] < 203.5)
                                        ?(data[1] < 178.0)
                                            ?-0.09565441f
                                            :-0.09566645f
                                        :(data[2] < 21.5)
                                            ?0.040736772f
                                            :0.05888903f
                                    :-0.09582385f
                            :0.06562382f);
        return pred;
    }
    public static final byte[] GRPSPLIT0 = {-1, -65, -65, -1, 123, -1, -1, -1, -9, 1};
}
