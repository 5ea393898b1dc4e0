/*
 * Scores a feature row with a fixed decision tree of numeric comparisons and returns the reached
 * leaf's float as a double.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

//
// This is a Java port of tree model score method
//
@SuppressWarnings("unused")
class H2oGradientBoostingMachinesModel_Tree_90_class_6 {
    static final double score0(double[] data) {
        // data[8] equal to 13.0 leads to the data[6] test, and NaN counts as not equal. Example:
        // data[8] = 13 and data[6] = 20 give 0.09113528f.
        double pred = ((data[8] != 13.0)
                            ?(data[66] < 0.5)
                                ?(data[21] < 0.4062500596046448)
                                    ?(data[10] != 2.0)
                                        ?(data[37] < 4995.0)
                                            ?-0.095652334f
                                            :-0.095652394f
                                        :(data[37] < 937.5)
                                            ?-0.09565231f
                                            :-0.09565247f
                                    :-0.06156306f
                                :0.095654465f
                            :(data[6] < 17.0)
                                ?-0.095652364f
                                :0.09113528f);
        return pred;
    }
}
