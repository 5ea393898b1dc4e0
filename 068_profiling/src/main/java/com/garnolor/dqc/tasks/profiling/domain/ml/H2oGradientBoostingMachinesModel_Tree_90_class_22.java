/*
 * Scores a feature row with a fixed decision tree built only from numeric comparisons, with no
 * category tables, and returns the reached leaf's float as a double.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

//
// This is a Java port of tree model score method
//
@SuppressWarnings("unused")
class H2oGradientBoostingMachinesModel_Tree_90_class_22 {
    static final double score0(double[] data) {
        // data[14] at or above 0.5205078721046448, or NaN, returns 0.0956539f after one read.
        // Example: data[14] = 0.1 and data[24] = 0.9 give 0.088081315f.
        double pred = ((data[14] < 0.5205078721046448)
                            ?(data[24] < 0.5009766221046448)
                                ?(data[10] != 2.0)
                                    ?(data[9] != 11.0)
                                        ?(data[71] < 0.5)
                                            ?-0.09565222f
                                            :-0.09565225f
                                        :(data[2] < 223.5)
                                            ?-0.095652506f
                                            :-0.0956522f
                                    :(data[37] < 915.5)
                                        ?-0.09565231f
                                        :-0.09565248f
                                :0.088081315f
                            :0.0956539f);
        return pred;
    }
}
