/*
 * Scores a feature row with a fixed decision tree and returns the reached leaf's float as a
 * double; data[0] below 601.5 picks the left subtree, and NaN or larger values pick the right. Two
 * splits look up the truncated codes of data[48] and data[47] in the byte tables.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

//
// This is a Java port of tree model score method
//
@SuppressWarnings("unused")
class H2oGradientBoostingMachinesModel_Tree_91_class_10 {
    /**
     * Reads data only. Any index the taken path needs must exist, or
     * ArrayIndexOutOfBoundsException is thrown, and (int) truncates each category value toward
     * zero, with NaN becoming 0.
     */
    static final double score0(double[] data) {
        // Example: data[0] = 100, data[26] = 0.5 and data[3] = 200 give 0.068523146f. Both
        // outcomes of the data[48] lookup yield -0.095652185f, so in that subtree the result is
        // fixed once data[4] reaches 310.0.
        double pred = ((data[0] < 601.5)
                            ?(data[26] < 0.6572266221046448)
                                ?(data[3] < 124.0)
                                    ?(data[4] < 310.0)
                                        ?(data[9] < 17.5)
                                            ?-0.095652506f
                                            :-0.046380218f
                                        :(!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[48]))
                                            ?-0.095652185f
                                            :-0.095652185f
                                    :0.068523146f
                                :0.086766005f
                            :(data[10] != 2.0)
                                ?(!GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[47]))
                                    ?(data[50] < 0.5)
                                        ?-0.09565248f
                                        :-0.09565218f
                                    :(data[20] < 0.1484375149011612)
                                        ?(data[41] < 17.5)
                                            ?-0.09565221f
                                            :-0.095652245f
                                        :-0.09565294f
                                :-0.09565271f);
        return pred;
    }
    public static final byte[] GRPSPLIT0 = {-2, -51, -2, 119};
    public static final byte[] GRPSPLIT1 = {-1, -5, -25, -1, -1, 15};
}
