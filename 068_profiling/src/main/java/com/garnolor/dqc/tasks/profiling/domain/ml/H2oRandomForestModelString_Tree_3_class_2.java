/*
 * Scores a feature row with a decision tree split first on data[7], then on data[56] and on
 * level-index bitset tests of data[49], data[32] and data[48] through GenModel.bitSetContains;
 * every leaf is 0.0 or 1.0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_3_class_2 {
    static final double score0(double[] data) {
        // Right of the root, data[56] of 0.5 or more returns 1.0 at once, as does a data[49] level
        // in GRPSPLIT1. GRPSPLIT4 is read only for a data[48] level outside GRPSPLIT3. Example:
        // data[7]=2.0, data[56]=1.0 gives 1.0.
        double pred = data[7] < 1.1219643354415894 ?
                      (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[49]) ?
                       (data[56] < 0.5 ?
                        0.0F :
                        1.0F) :
                       1.0F) :
                      (data[56] < 0.5 ?
                       (!GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[49]) ?
                        (data[6] < 9.5 ?
                         (!GenModel.bitSetContains(GRPSPLIT2, 0, (int) data[32]) ?
                          0.0F :
                          (!GenModel.bitSetContains(GRPSPLIT3, 0, (int) data[48]) ?
                           (data[6] < 7.5 ?
                            0.0F :
                            (data[11] < 3.5 ?
                             1.0F :
                             (!GenModel.bitSetContains(GRPSPLIT4, 0, (int) data[48]) ?
                              0.0F :
                              1.0F))) :
                           1.0F)) :
                         0.0F) :
                        1.0F) :
                       1.0F);
        return pred;
    }

    public static final byte[] GRPSPLIT0 = {0, 32, 0, 0};
    public static final byte[] GRPSPLIT1 = {0, 0, 2, 0};
    public static final byte[] GRPSPLIT2 = {1, 0, 0, 0};
    public static final byte[] GRPSPLIT3 = {0, 16, 5, 0};
    public static final byte[] GRPSPLIT4 = {0, 16, 0, 0};

}
