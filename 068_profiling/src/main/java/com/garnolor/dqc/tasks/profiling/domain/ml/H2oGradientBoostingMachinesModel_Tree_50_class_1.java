/*
 * Scores a feature row with one fixed decision tree. An exact data[6] test sits at the root,
 * followed by thresholds on data[3], data[42] and data[30] and set tests on data[48] and data[47].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_50_class_1 {
    static final double score0(double[] data) {
        // data[6] exactly 10.0 returns 0.034897022; data[6]=5, data[3]=200 and data[30]=1.0 return
        // 0.046652146.
        double pred = data[6] != 10.0F ? (data[3] < 173.5F ? (data[42] < 99.49630737304688 ? (!GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[48]) ? (!GenModel.bitSetContains(GRPSPLIT1, 0, (int)data[47]) ? -0.09577203F : -0.09566685F) : 0.087699264F) : -0.09714604F) : (data[30] < 0.9960938692092896 ? (data[1] < 232.5F ? (data[10] != 1.0F ? -0.09566034F : -0.095656425F) : -0.095805675F) : 0.046652146F)) : 0.034897022F;
        return pred;
    }

    public static final byte[] GRPSPLIT0 = new byte[]{32, 16, -120, -50};
    public static final byte[] GRPSPLIT1 = new byte[]{127, -17, -11, -2, -1, 31};
}
