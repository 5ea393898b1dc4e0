/*
 * Scores a feature row with a decision tree whose two top branches each start with a bitset test
 * of the data[48] level index, GRPSPLIT0 on the left and GRPSPLIT1 on the right; every leaf is 0.0
 * or 1.0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_3_class_18 {
    static final double score0(double[] data) {
        // On the right, a level found in GRPSPLIT1 returns 1.0 without further tests.
        double pred = data[30] < 0.8818360567092896 ?
                      (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[48]) ?
                       0.0F :
                       1.0F) :
                      (!GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[48]) ?
                       (data[7] < 0.0939318984746933 ?
                        1.0F :
                        (data[0] < 4305.5 ?
                         0.0F :
                         (data[55] < 0.5 ?
                          (data[18] < 0.04085952416062355 ?
                           (data[37] < 4751.5 ?
                            1.0F :
                            (data[50] < 0.5 ?
                             1.0F :
                             0.0F)) :
                           0.0F) :
                          0.0F))) :
                       1.0F);
        return pred;
    }

    public static final byte[] GRPSPLIT0 = {4, 0, 0, 0};
    public static final byte[] GRPSPLIT1 = {8, 8, 0, 0};
}
