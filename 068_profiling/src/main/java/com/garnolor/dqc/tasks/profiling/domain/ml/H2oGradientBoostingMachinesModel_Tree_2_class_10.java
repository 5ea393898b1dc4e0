package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_2_class_10 {
    static final double score0(double[] data) {
        // With data[26] = 0.5, the first test fails and 0.5 < 0.9099622964859009 holds, giving
        // 0.26433387 with no set lookups.
        double pred = data[26] < 0.1840820610523224 ? (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[47]) ? (!GenModel.bitSetContains(GRPSPLIT1, 1, (int) data[47]) ? (!GenModel.bitSetContains(GRPSPLIT2, 1, (int) data[31]) ? (!GenModel.bitSetContains(GRPSPLIT3, 0, (int) data[47]) ? -0.09903144F : -0.09865195F) : (!GenModel.bitSetContains(GRPSPLIT4, 0, (int) data[31]) ? -0.09832393F : -0.09817257F)) : (!GenModel.bitSetContains(GRPSPLIT5, 0, (int) data[47]) ? (data[5] < 16.43212890625 ? -0.0983071F : -0.09822202F) : -0.09803943F)) : (data[50] < 0.5 ? 0.11740942F : -0.09831022F)) : (data[26] < 0.9099622964859009 ? 0.26433387F : (data[2] < 526.0 ? 0.06915759F : (data[4] < 959.5 ? -0.09874941F : -0.098267004F)));
        return pred;
    }
    public static final byte[] GRPSPLIT0 = {0, 0, 16, 0};
    public static final byte[] GRPSPLIT1 = {-97, -76, 74, 63, -1, 15};
    public static final byte[] GRPSPLIT2 = {-3, -17, -1, -42, -2, -1, -2, -1, -1, -2, 3};
    public static final byte[] GRPSPLIT3 = {63, -1, -73, 126};
    public static final byte[] GRPSPLIT4 = {63, -20, 36, -46, -97, -91, 15, 126, -113, 27, 2};
    public static final byte[] GRPSPLIT5 = {-55, -105, -5, -59, 123, 28};
}
