package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_2_class_0 {
    static final double score0(double[] data) {
        // Outside that set, a data[10] of 2.5 or more yields 0.25408512.
        double pred = !GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[48]) ? (data[10] < 2.5 ? (data[22] < 0.0023486949503421783 ? (data[7] < 3.4008595943450928 ? (!GenModel.bitSetContains(GRPSPLIT1, 1, (int) data[31]) ? -0.098616004F : -0.09825477F) : -0.10029248F) : 0.23314111F) : 0.25408512F) : 0.247152F;
        return pred;
    }
    public static final byte[] GRPSPLIT0 = {-32, 0, 35, 0};
    public static final byte[] GRPSPLIT1 = {-3, -17, -65, -42, -2, -1, -2, -1, -1, -2, 3};
}
