package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_29_class_4 {
    static final double score0(double[] data) {
        // A data[58] of 0.5 or more returns 0.09827224 without reading any other column.
        double pred = data[58] < 0.5 ? (data[36] < 968.5 ? (data[5] < 4.556636333465576 ? (data[29] < 0.0195312537252903 ? (data[5] < 3.0394022464752197 ? -0.09617179F : -0.095684215F) : 0.0692948F) : (!GenModel.bitSetContains(GRPSPLIT0, 6, (int) data[49]) ? (data[22] < 0.0007416931330226362 ? -0.095810816F : -0.0960765F) : 0.080940716F)) : 0.07236709F) : 0.09827224F;
        return pred;
    }
    public static final byte[] GRPSPLIT0 = {-127, 32, -101, 18};
}
