package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_29_class_8 {
    static final double score0(double[] data) {
        // The GRPSPLIT0 and GRPSPLIT7 tests both pass 26 as the integer argument for data[31],
        // while the other lookups pass 0, 1 or 2. That argument is part of each test, so changing
        // it changes which codes match. Rows inside the GRPSPLIT0 set only choose between
        // 0.09613471 and 0.09620875.
        double pred = !GenModel.bitSetContains(GRPSPLIT0, 26, (int) data[31]) ? (data[5] < 15.226545333862305 ? (data[37] < 79.5 ? (!GenModel.bitSetContains(GRPSPLIT1, 1, (int) data[31]) ? (data[75] < 0.5 ? -0.09574222F : -0.095672555F) : (!GenModel.bitSetContains(GRPSPLIT2, 0, (int) data[35]) ? -0.09566918F : -0.095669575F)) : (!GenModel.bitSetContains(GRPSPLIT3, 1, (int) data[47]) ? (data[9] < 6.5 ? -0.09568815F : -0.095880225F) : (!GenModel.bitSetContains(GRPSPLIT4, 0, (int) data[48]) ? -0.09576166F : -0.09572751F))) : (data[1] < 4983.5 ? (!GenModel.bitSetContains(GRPSPLIT5, 2, (int) data[47]) ? (data[10] != 1.0 ? -0.09573265F : -0.09569662F) : (!GenModel.bitSetContains(GRPSPLIT6, 0, (int) data[48]) ? -0.095728844F : -0.09566914F)) : -0.095826365F)) : (!GenModel.bitSetContains(GRPSPLIT7, 26, (int) data[31]) ? 0.09613471F : 0.09620875F);
        return pred;
    }
    public static final byte[] GRPSPLIT0 = {3, 0, 6, 0, 0, 0, 56, 1};
    public static final byte[] GRPSPLIT1 = {-3, -1, -9, -2, -1, -1, -2, -1, -1, -4, 1};
    public static final byte[] GRPSPLIT2 = {37, 101, 39, -39, 46, 117, -5, -82, -5};
    public static final byte[] GRPSPLIT3 = {-65, -5, 123, 127, -1, 15};
    public static final byte[] GRPSPLIT4 = {-1, -21, -2, 63};
    public static final byte[] GRPSPLIT5 = {127, -49, -33, -33, -17};
    public static final byte[] GRPSPLIT6 = {-17, -38, -65, -33, 1};
    public static final byte[] GRPSPLIT7 = {1, 0, 6, 0, 0, 0, 8};
}
