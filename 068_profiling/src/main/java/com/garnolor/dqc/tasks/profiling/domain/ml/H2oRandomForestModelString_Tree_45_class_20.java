/*
 * Walks one feature row through a fixed decision tree split on data[37] at 20.5, with category-set
 * tests on data[48], data[35] and data[33]. Besides 0 and 1, its leaves include 0.33333334.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_45_class_20 {
    static final double score0(double[] data) {
        // Below 20.5, data[12] under 1.5 gives 0.33333334 only for data[8] exactly 2 with low
        // data[5] and data[58]. Otherwise it needs data[4] under 86824 and the data[48] and
        // data[35] codes in GRPSPLIT0 and GRPSPLIT1.
        double pred = (data[37] < 20.5
                ? (data[12] < 1.5
                ? (data[5] < 4.556636333465576 ? (data[8] != 2.0
                ? 0.0F
                : (data[58] < 0.5 ? 0.33333334F : 0.0F))
                : 0.0F)
                : (data[4] < 86824.0
                ? (!GenModel.bitSetContains(
                GRPSPLIT0, 0, (int) data[48]) ? 0.0F : (!GenModel.bitSetContains(
                GRPSPLIT1, 15, (int) data[35])
                ? 0.0F
                : 1.0F))
                : 0.0F))
                : (!GenModel.bitSetContains(
                GRPSPLIT2, 17, (int) data[33])
                ? (data[29] < 0.9960938692092896 ? 0.0F : (data[37] < 2980.5 ? 0.0F : 0.33333334F))
                : 1.0F));
        return pred;
    }

    public static final byte[] GRPSPLIT0 = new byte[]{(byte) 0, (byte) 32, (byte) 4, (byte) 0};
    public static final byte[] GRPSPLIT1 = new byte[]{
            (byte) 1, (byte) 120, (byte) 33, (byte) 75, (byte) -77, (byte) -119, (byte) 33, (byte) 1};
    /**
     * Bit set for data[33] with offset 17; a match returns 1 for every row whose data[37] is not
     * below 20.5.
     */
    public static final byte[] GRPSPLIT2 = new byte[]{
            (byte) 33, (byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 48};
}
