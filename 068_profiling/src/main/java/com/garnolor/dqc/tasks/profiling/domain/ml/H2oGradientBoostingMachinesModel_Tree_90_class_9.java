/*
 * Scores a feature row with a fixed decision tree of numeric comparisons and returns the reached
 * leaf's float as a double.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

//
// This is a Java port of tree model score method
//
@SuppressWarnings("unused")
class H2oGradientBoostingMachinesModel_Tree_90_class_9 {
    static final double score0(double[] data) {
        // Only data[6] equal to 29.0 reaches the one positive leaf, 0.09565234f. Example: data[6]
        // = 1, data[10] = 1, data[71] = 1, data[41] = 30 and data[1] = 100 give -0.095652215f.
        double pred = ((data[6] != 29.0)
                            ?(data[10] != 2.0)
                                ?(data[71] < 0.5)
                                    ?(data[41] < 25.5)
                                        ?(data[43] < 99.77679443359375)
                                            ?-0.09565222f
                                            :-0.0956522f
                                        :(data[39] < 97.5)
                                            ?-0.095652275f
                                            :-0.09565222f
                                    :(data[41] < 21.5)
                                        ?-0.09565252f
                                        :(data[1] < 234.5)
                                            ?-0.095652215f
                                            :-0.095652185f
                                :(data[37] < 937.5)
                                    ?-0.09565231f
                                    :-0.09565248f
                            :0.09565234f);
        return pred;
    }
}
