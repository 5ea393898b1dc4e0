/*
 * Scores a row with one decision tree. A data[82] value of 0.5 or more, or NaN, leaves only a
 * data[16] test; the other side uses bitsets over two columns, GRPSPLIT0 for data[47] and
 * GRPSPLIT1 for data[48].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_38_class_18 {
  static final double score0(double[] data) {
    // Example: data[82]=1 and data[16]=0.01 gives 0.01 >= 0.00488, so the result is 0.0960598.
    double pred = ((data[82] < 0.5D?(!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[47])?(data[55] < 0.5D?(data[16] < 0.0937500149011612D?(!GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[48])? -0.09572659F : 0.07594737F): 0.056076363F): -0.096306145F): 0.04130352F):(data[16] < 0.004882813431322575D? 0.007815118F : 0.0960598F)));
    return pred;
  }
  public static final byte[] GRPSPLIT0 = {0, 22, 0, 0};
  public static final byte[] GRPSPLIT1 = {90, 24, -120, -114};
}
