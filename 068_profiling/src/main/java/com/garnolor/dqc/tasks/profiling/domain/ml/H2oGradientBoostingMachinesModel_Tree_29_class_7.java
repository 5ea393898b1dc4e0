package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_29_class_7 {
    static final double score0(double[] data) {
        // When data[12] equals 3.0, only the right branch runs. GRPSPLIT0 to GRPSPLIT2 are
        // therefore read only for other data[12] values.
        double pred = data[12] != 3.0 ? (!GenModel.bitSetContains(GRPSPLIT0, 3, (int) data[47]) ? (data[8] < 37.5 ? (!GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[47]) ? (data[37] < 174.5 ? -0.09575272F : -0.09583386F) : (!GenModel.bitSetContains(GRPSPLIT2, 1, (int) data[31]) ? -0.0957866F : -0.09567156F)) : -0.09692407F) : 0.07144271F) : (!GenModel.bitSetContains(GRPSPLIT3, 0, (int) data[47]) ? (!GenModel.bitSetContains(GRPSPLIT4, 1, (int) data[35]) ? -0.09583662F : -0.09566966F) : 0.09520173F);
        return pred;
    }
    public static final byte[] GRPSPLIT0 = {3, -108, 88, 117, 26, 1};
    public static final byte[] GRPSPLIT1 = {31, -9, -10, -2, -13, 31};
    public static final byte[] GRPSPLIT2 = {-1, -25, 103, -65, -12, -33, -1, -2, -1, -1, 3};
    public static final byte[] GRPSPLIT3 = {1, 0, 0, 0, 1};
    public static final byte[] GRPSPLIT4 = {-1, -1, -1, -1, -1, -5, -1, 1};
}
