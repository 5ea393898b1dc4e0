/*
 * Scores a feature row with a fixed decision tree and returns the reached leaf's float as a
 * double; one split looks up data[47]'s truncated code in GRPSPLIT0 with bit offset 3.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

//
// This is a Java port of tree model score method
//
@SuppressWarnings("unused")
class H2oGradientBoostingMachinesModel_Tree_90_class_3 {
    static final double score0(double[] data) {
        // data[9] from 44.5 up to but not including 99.0 gives 0.047919124f without further reads;
        // 99.0 or more, or NaN, gives -0.09565719f.
        double pred = ((data[9] < 44.5)
                            ?(data[10] != 2.0)
                                ?(data[21] < 0.8847657442092896)
                                    ?(data[14] < 0.0664062574505806)
                                        ?(!GenModel.bitSetContains(GRPSPLIT0, 3, (int) data[47]))
                                            ?-0.09565238f
                                            :0.08732719f
                                        :0.06731268f
                                    :-0.09565447f
                                :(data[5] < 12.875000953674316)
                                    ?-0.09565272f
                                    :-0.09565261f
                            :(data[9] < 99.0)
                                ?0.047919124f
                                :-0.09565719f);
        return pred;
    }
    public static final byte[] GRPSPLIT0 = {33, 50, 16, -17, -65, 1};
}
