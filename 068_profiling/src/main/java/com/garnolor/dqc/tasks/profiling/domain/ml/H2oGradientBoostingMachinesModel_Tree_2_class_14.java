package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_2_class_14 {
    static final double score0(double[] data) {
        // A data[76] of 0.5 or more returns 0.24795607 directly. With data[71] >= 0.5 and data[47]
        // outside GRPSPLIT3, a data[5] of 5.0 gives 0.19168063.
        double pred = data[76] < 0.5 ? (data[71] < 0.5 ? (data[41] < 25.0 ? (!GenModel.bitSetContains(GRPSPLIT0, 1, (int) data[47]) ? (!GenModel.bitSetContains(GRPSPLIT1, 1, (int) data[31]) ? -0.09866177F : -0.09830015F) : (!GenModel.bitSetContains(GRPSPLIT2, 0, (int) data[47]) ? -0.09826721F : -0.09801382F)) : (data[2] < 111.5 ? 0.17818719F : -0.098364F)) : (!GenModel.bitSetContains(GRPSPLIT3, 0, (int) data[47]) ? (data[5] < 6.084124565124512 ? 0.19168063F : -0.10601038F) : 0.2648547F)) : 0.24795607F;
        return pred;
    }
    public static final byte[] GRPSPLIT0 = {-97, -76, 66, 63, -1, 15};
    public static final byte[] GRPSPLIT1 = {-3, -1, -1, -34, -1, -1, -2, -1, -1, -2, 3};
    public static final byte[] GRPSPLIT2 = {-55, -105, -5, -59, 75, 28};
    public static final byte[] GRPSPLIT3 = {0, 0, 32, 1};
}
