package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_2_class_11 {
    static final double score0(double[] data) {
        // Rows outside GRPSPLIT0 always end on a leaf between -0.099197514 and -0.09803943. Rows
        // inside it get 0.23437272 when data[50] < 0.5, and 0.23642881 otherwise, including for
        // NaN.
        double pred = !GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[47]) ? (!GenModel.bitSetContains(GRPSPLIT1, 1, (int) data[47]) ? (!GenModel.bitSetContains(GRPSPLIT2, 1, (int) data[31]) ? (!GenModel.bitSetContains(GRPSPLIT3, 0, (int) data[47]) ? (data[39] < 14.5 ? -0.099197514F : -0.09883503F) : (data[5] < 44.528106689453125 ? -0.09864127F : -0.098167636F)) : (!GenModel.bitSetContains(GRPSPLIT4, 0, (int) data[31]) ? (!GenModel.bitSetContains(GRPSPLIT5, 1, (int) data[32]) ? -0.09840556F : -0.09830157F) : -0.098172575F)) : (!GenModel.bitSetContains(GRPSPLIT6, 0, (int) data[47]) ? (data[5] < 16.657514572143555 ? (data[4] < 958.0 ? -0.09831113F : -0.09830306F) : (!GenModel.bitSetContains(GRPSPLIT7, 0, (int) data[47]) ? -0.09821198F : -0.09824578F)) : -0.09803943F)) : (data[50] < 0.5 ? 0.23437272F : 0.23642881F);
        return pred;
    }
    public static final byte[] GRPSPLIT0 = {0, 0, 16, 0};
    public static final byte[] GRPSPLIT1 = {-97, -76, 74, 63, -1, 15};
    public static final byte[] GRPSPLIT2 = {-3, -17, -1, -42, -2, -1, -2, -1, -1, -2, 3};
    public static final byte[] GRPSPLIT3 = {63, -1, -73, 126};
    public static final byte[] GRPSPLIT4 = {63, -20, 36, -46, -97, -91, 15, 126, -113, 27, 2};
    public static final byte[] GRPSPLIT5 = {-1, -1, -1, -1, -33, -1, -1, -1, -1, -65, 15};
    public static final byte[] GRPSPLIT6 = {-55, -105, -5, -59, 67, 28};
    public static final byte[] GRPSPLIT7 = {-1, -33, -1, -10, -31, 1};
}
