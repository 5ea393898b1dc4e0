/*
 * Scores a feature row with a fixed decision tree and returns the reached leaf's float as a
 * double. Three splits look up truncated codes: data[49] in GRPSPLIT0 and data[47] in GRPSPLIT1
 * with bit offset 0, and data[48] in GRPSPLIT2 with offset 1.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

//
// This is a Java port of tree model score method
//
@SuppressWarnings("unused")
class H2oGradientBoostingMachinesModel_Tree_91_class_14 {
    static final double score0(double[] data) {
        // A data[49] code absent from GRPSPLIT0 returns -0.09572042f at once. Example: code
        // present, data[71] = 1, data[2] = 100 and data[5] = 3 give 0.07321913f.
        double pred = ((!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[49]))
                            ?-0.09572042f
                            :(data[71] < 0.5)
                                ?(!GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[47]))
                                    ?(!GenModel.bitSetContains(GRPSPLIT2, 1, (int) data[48]))
                                        ?-0.09573816f
                                        :-0.09565991f
                                    :(data[41] < 55.5)
                                        ?(data[41] < 34.5)
                                            ?-0.060771275f
                                            :-0.09566299f
                                        :0.04571614f
                                :(data[2] < 893.0)
                                    ?(data[5] < 5.816328048706055)
                                        ?0.07321913f
                                        :(data[41] < 36.5)
                                            ?-0.0829399f
                                            :-0.025005892f
                                    :0.0148606235f);
        return pred;
    }
    public static final byte[] GRPSPLIT0 = {-1, -1, -17, -2, 15};
    public static final byte[] GRPSPLIT1 = {-1, -1, -65, -2, -1, 31};
    public static final byte[] GRPSPLIT2 = {-1, -1, -1, -1};
}
