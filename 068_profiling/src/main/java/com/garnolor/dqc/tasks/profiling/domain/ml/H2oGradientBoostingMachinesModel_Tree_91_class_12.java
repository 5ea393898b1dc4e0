/*
 * Scores a feature row with a fixed decision tree of numeric comparisons and returns the reached
 * leaf's float as a double.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

//
// This is a Java port of tree model score method
//
@SuppressWarnings("unused")
class H2oGradientBoostingMachinesModel_Tree_91_class_12 {
    static final double score0(double[] data) {
        // The only positive leaf, 0.059714794f, needs data[10] not equal to 2.0 and data[8] in
        // [32.5, 37.0); data[8] = 35 with data[10] = 1 reaches it.
        double pred = ((data[10] != 2.0)
                            ?(data[8] < 37.0)
                                ?(data[8] < 32.5)
                                    ?(data[71] < 0.5)
                                        ?(data[41] < 17.5)
                                            ?-0.09565222f
                                            :-0.09565225f
                                        :(data[41] < 17.5)
                                            ?-0.09565247f
                                            :-0.0956522f
                                    :0.059714794f
                                :-0.09565275f
                            :(data[39] < 7.0)
                                ?-0.09565243f
                                :-0.095652275f);
        return pred;
    }
}
