package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_29_class_9 {
    static final double score0(double[] data) {
        // A data[6] equal to 29.0 short-circuits to 0.09617093.
        double pred = data[6] != 29.0 ? (data[10] != 2.0 ? (data[42] < 99.90406799316406 ? (!GenModel.bitSetContains(GRPSPLIT0, 1, (int) data[31]) ? (data[5] < 15.226545333862305 ? -0.09581084F : -0.09571907F) : (!GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[31]) ? -0.09567228F : -0.09566508F)) : -0.09582616F) : (data[37] < 937.5 ? -0.09573998F : -0.095838524F)) : 0.09617093F;
        return pred;
    }
    public static final byte[] GRPSPLIT0 = {-3, -25, -25, -9, -2, -1, -1, -1, -1, -2, 3};
    public static final byte[] GRPSPLIT1 = {53, -4, -75, -46, 15, -96, -97, 90, -121, 31, 2};
}
