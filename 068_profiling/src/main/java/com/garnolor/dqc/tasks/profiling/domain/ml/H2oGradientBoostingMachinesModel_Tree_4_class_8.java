/*
 * Scores a feature row with one fixed decision tree whose root is a category-set test on data[44].
 * Rows whose code is in that set end after a single data[5] threshold. All others descend through
 * further set tests on data[47], data[31] and data[34].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_4_class_8 {
    static final double score0(double[] data) {
        // A data[44] code in GRPSPLIT0 with data[5]=3 returns 0.17061341. The casts truncate
        // toward zero, so a code of 2.9 is tested as 2. One leaf returns 0.0F, adding nothing for
        // rows that reach it.
        double pred = !GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[44]) ? (!GenModel.bitSetContains(GRPSPLIT1, 1, (int)data[47]) ? (!GenModel.bitSetContains(GRPSPLIT2, 1, (int)data[31]) ? (!GenModel.bitSetContains(GRPSPLIT3, 0, (int)data[47]) ? (data[39] < 14.5F ? -0.09865512F : -0.09831305F) : (data[5] < 44.528106689453125 ? -0.09803082F : -0.09743017F)) : (!GenModel.bitSetContains(GRPSPLIT4, 0, (int)data[31]) ? (!GenModel.bitSetContains(GRPSPLIT5, 1, (int)data[34]) ? -0.09763298F : -0.09756612F) : -0.097440444F)) : (!GenModel.bitSetContains(GRPSPLIT6, 0, (int)data[47]) ? (!GenModel.bitSetContains(GRPSPLIT7, 0, (int)data[47]) ? 0.0F : (!GenModel.bitSetContains(GRPSPLIT8, 0, (int)data[47]) ? -0.097602315F : -0.09761916F)) : (!GenModel.bitSetContains(GRPSPLIT9, 0, (int)data[47]) ? -0.09725248F : (!GenModel.bitSetContains(GRPSPLIT10, 0, (int)data[47]) ? -0.097297646F : -0.09738417F)))) : (data[5] < 4.556636333465576 ? 0.17061341F : 0.17063773F);
        return pred;
    }

    public static final byte[] GRPSPLIT0 = new byte[]{0, -50, 7, 0};
    public static final byte[] GRPSPLIT1 = new byte[]{-97, -75, 74, 63, -1, 15};
    public static final byte[] GRPSPLIT2 = new byte[]{-3, -17, -1, -42, -2, -1, -2, -1, -1, -2, 1};
    public static final byte[] GRPSPLIT3 = new byte[]{63, -1, -73, 126};
    public static final byte[] GRPSPLIT4 = new byte[]{-3, -17, 33, -34, 31, -100, -97, 74, -50, -5, 1};
    /**
     * GRPSPLIT5 is the only set tested against data[34], at offset 1; its offset and bytes must
     * change together.
     */
    public static final byte[] GRPSPLIT5 = new byte[]{-5, -1, -1, 127, -1, -1, -3, -1, -1, 63};
    public static final byte[] GRPSPLIT6 = new byte[]{-55, -75, -21, -59, -53, 29};
    public static final byte[] GRPSPLIT7 = new byte[]{-1, -2, -9, -1, -1, 15};
    public static final byte[] GRPSPLIT8 = new byte[]{-1, -2, -9, -1, -1, 1};
    public static final byte[] GRPSPLIT9 = new byte[]{-1, -17, -1, -1, 59, 15};
    public static final byte[] GRPSPLIT10 = new byte[]{-1, -5, -1, -1, -34, 3};
}
