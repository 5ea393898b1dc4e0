package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_29_class_5 {
    static final double score0(double[] data) {
        // The (int) cast truncates toward zero and turns NaN into 0, so fractional or NaN inputs
        // are looked up as those integers. A NaN in data[10] passes the != 1.0 test.
        double pred = !GenModel.bitSetContains(GRPSPLIT0, 3, (int) data[49]) ? (data[16] < 0.0019531252328306437 ? (data[10] != 1.0 ? (data[30] < 0.5781250596046448 ? (data[4] < 924.5 ? -0.09572609F : -0.09583395F) : -0.096391514F) : (data[37] < 4995.0 ? (!GenModel.bitSetContains(GRPSPLIT1, 1, (int) data[31]) ? -0.096314766F : -0.095672034F) : -0.096665144F)) : (data[9] < 17.5 ? (!GenModel.bitSetContains(GRPSPLIT2, 0, (int) data[47]) ? -0.09581349F : (!GenModel.bitSetContains(GRPSPLIT3, 0, (int) data[47]) ? -0.09579762F : -0.095727295F)) : (data[6] != 16.0 ? -0.09578517F : 0.09745684F))) : 0.09745142F;
        return pred;
    }
    public static final byte[] GRPSPLIT0 = {17, 0, -119, -111};
    public static final byte[] GRPSPLIT1 = {-1, -17, -25, -9, -2, -1, -1, -1, -1, -1, 3};
    public static final byte[] GRPSPLIT2 = {-3, -105, 15, 0};
    public static final byte[] GRPSPLIT3 = {-3, 87, 0, 0};
}
