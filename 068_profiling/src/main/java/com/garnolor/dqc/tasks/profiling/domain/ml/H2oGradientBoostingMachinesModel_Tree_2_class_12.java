package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_2_class_12 {
    static final double score0(double[] data) {
        // Only a data[6] of exactly 39.0 reaches the positive leaves: 0.24445713 when data[2] <
        // 920.5, else 0.23628329. A NaN in data[6] counts as unequal and goes left.
        double pred = data[6] != 39.0 ? (!GenModel.bitSetContains(GRPSPLIT0, 1, (int) data[47]) ? (!GenModel.bitSetContains(GRPSPLIT1, 1, (int) data[31]) ? (!GenModel.bitSetContains(GRPSPLIT2, 0, (int) data[47]) ? (data[39] < 14.5 ? -0.099197514F : -0.09883503F) : (data[5] < 44.528106689453125 ? -0.09862825F : -0.09816714F)) : (!GenModel.bitSetContains(GRPSPLIT3, 0, (int) data[31]) ? (!GenModel.bitSetContains(GRPSPLIT4, 1, (int) data[32]) ? -0.09840549F : -0.098301575F) : -0.098172575F)) : (!GenModel.bitSetContains(GRPSPLIT5, 0, (int) data[47]) ? (data[5] < 16.657514572143555 ? (data[2] < 943.5 ? -0.09831107F : -0.098302975F) : (!GenModel.bitSetContains(GRPSPLIT6, 0, (int) data[48]) ? -0.09824893F : -0.09819557F)) : -0.09805149F)) : (data[2] < 920.5 ? 0.24445713F : 0.23628329F);
        return pred;
    }
    public static final byte[] GRPSPLIT0 = {-97, -76, 66, 63, -1, 15};
    public static final byte[] GRPSPLIT1 = {-3, -17, -1, -42, -2, -1, -2, -1, -1, -2, 3};
    public static final byte[] GRPSPLIT2 = {63, -1, -73, 126};
    public static final byte[] GRPSPLIT3 = {63, -20, 36, -46, -97, -91, 15, 126, -113, 27, 2};
    public static final byte[] GRPSPLIT4 = {-1, -1, -1, -1, -33, -1, -1, -1, -1, -65, 15};
    public static final byte[] GRPSPLIT5 = {-55, -105, -5, -59, 67, 28};
    public static final byte[] GRPSPLIT6 = {126, -1, -2, 111};
}
