package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_2_class_1 {
    static final double score0(double[] data) {
        // A NaN in data[43] fails the < test and gets 0.16766852.
        double pred = data[6] != 10.0 ? (data[43] < 99.90235137939453 ? (data[55] < 0.5 ? (data[30] < 0.9921876192092896 ? (!GenModel.bitSetContains(GRPSPLIT0, 1, (int) data[31]) ? -0.098622315F : -0.09825709F) : (!GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[47]) ? -0.098403536F : 0.03360975F)) : 0.04330999F) : 0.16766852F) : 0.25001985F;
        return pred;
    }
    public static final byte[] GRPSPLIT0 = {-1, -25, -65, -42, -2, -1, -2, -1, -1, -2, 3};
    public static final byte[] GRPSPLIT1 = {1, 0, 0, 0};
}
