/*
 * Scores a feature row through one tree that uses four category sets, on columns 31, 47 and 44,
 * along with numeric splits on 10, 5, 37 and 4.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_52_class_8 {
    static final double score0(double[] data) {
        // The root set test on column 31 (GRPSPLIT0, offset 26) splits the tree in two. Codes in
        // the set end at a column-44 test whose leaves, 0.09565982 and 0.09566325, are both
        // positive, while every leaf on the other side is negative. Column 31 is read again
        // through GRPSPLIT1 at offset 1.
        double pred = !GenModel.bitSetContains(GRPSPLIT0, 26, (int) data[31]) ? (data[10] != 2.0 ? (data[5] < 15.226545333862305 ? (data[37] < 79.5 ? (!GenModel.bitSetContains(GRPSPLIT1, 1, (int) data[31]) ? -0.09565506f : -0.09565265f) : (!GenModel.bitSetContains(GRPSPLIT2, 1, (int) data[47]) ? -0.095664985f : -0.09565447f)) : (data[4] < 4273.5 ? (data[37] < 937.5 ? -0.09565345f : -0.095652714f) : -0.09565803f)) : (data[37] < 937.5 ? -0.095656686f : -0.09566627f)) : (!GenModel.bitSetContains(GRPSPLIT3, 0, (int) data[44]) ? 0.09565982f : 0.09566325f);
        return pred;
    }

    public static final byte[] GRPSPLIT0 = {3, 0, 6, 0, 0, 0, 56, 1};
    public static final byte[] GRPSPLIT1 = {-3, -1, -1, -1, -1, -1, -1, -1, -1, -1, 1};
    public static final byte[] GRPSPLIT2 = {-65, -1, 127, 127, -1, 15};
    public static final byte[] GRPSPLIT3 = {0, -58, 4, 0};
}
