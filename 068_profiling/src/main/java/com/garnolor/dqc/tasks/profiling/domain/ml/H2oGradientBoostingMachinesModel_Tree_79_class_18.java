/*
 * Returns a leaf value from a fixed decision tree whose first two tests check the category codes
 * in data[47] and data[49] against the GRPSPLIT tables.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oGradientBoostingMachinesModel_Tree_79_class_18 {
    static final double score0(double[] data) {
        // If data[47]'s code is in GRPSPLIT0, the tree stops at once with 0.049645104; GRPSPLIT1
        // is consulted only otherwise.
        double pred = hex.genmodel.GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[47]) ? 0.049645104f : (!hex.genmodel.GenModel.bitSetContains(GRPSPLIT1, 2, (int) data[49]) ? (data[55] < 0.5 ? (data[42] < 99.80812072753906 ? (data[10] != 2.0 ? -0.09565269f : -0.09565289f) : 0.06477141f) : -0.09565644f) : 0.09565344f);
        return pred;
    }
  public static final byte[] GRPSPLIT0 = new byte[]{0,20,0,0};
  public static final byte[] GRPSPLIT1 = new byte[]{-111,2,0,72};
}
