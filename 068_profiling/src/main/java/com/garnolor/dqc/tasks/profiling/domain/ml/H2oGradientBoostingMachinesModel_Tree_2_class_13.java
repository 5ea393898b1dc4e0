package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_2_class_13 {
    static final double score0(double[] data) {
        // With data[8] = 17.0 and data[16] = 0.03, the test 0.03 < 0.0546875074505806 holds and
        // the result is 0.16633594. A data[16] of 0.06 gives 0.23628537 instead.
        double pred = data[8] != 17.0 ? (!GenModel.bitSetContains(GRPSPLIT0, 1, (int) data[47]) ? (!GenModel.bitSetContains(GRPSPLIT1, 1, (int) data[31]) ? (!GenModel.bitSetContains(GRPSPLIT2, 0, (int) data[47]) ? (data[39] < 14.5 ? -0.099197514F : -0.09883503F) : (data[5] < 44.528106689453125 ? -0.09862905F : -0.098167636F)) : (!GenModel.bitSetContains(GRPSPLIT3, 0, (int) data[31]) ? (!GenModel.bitSetContains(GRPSPLIT4, 1, (int) data[32]) ? -0.09840553F : -0.098301575F) : -0.098172575F)) : (!GenModel.bitSetContains(GRPSPLIT5, 0, (int) data[47]) ? (!GenModel.bitSetContains(GRPSPLIT6, 2, (int) data[47]) ? -0.09822313F : (data[2] < 943.5 ? -0.09830378F : -0.09830422F)) : -0.098043054F)) : (data[16] < 0.0546875074505806 ? 0.16633594F : 0.23628537F);
        return pred;
    }
    public static final byte[] GRPSPLIT0 = {-97, -76, 66, 63, -1, 15};
    public static final byte[] GRPSPLIT1 = {-3, -17, -1, -42, -2, -1, -2, -1, -1, -2, 3};
    public static final byte[] GRPSPLIT2 = {63, -1, -73, 126};
    public static final byte[] GRPSPLIT3 = {63, -20, 36, -46, -97, -91, 15, 126, -113, 27, 2};
    public static final byte[] GRPSPLIT4 = {-1, -1, -1, -1, -33, -1, -1, -1, -1, -65, 15};
    public static final byte[] GRPSPLIT5 = {-55, -105, -5, -59, 67, 28};
    public static final byte[] GRPSPLIT6 = {-7, 119, -65, 120, -71, 3};
}
