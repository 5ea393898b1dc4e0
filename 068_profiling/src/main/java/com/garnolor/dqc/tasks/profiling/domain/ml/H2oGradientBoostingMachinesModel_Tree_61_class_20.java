/*
 * Returns the leaf value of a fixed decision tree for one data row, with category-set tests on
 * data[35] and data[33] against the two byte sets at offsets 12 and 16.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_61_class_20 {
  static final double score0(double[] data) {
    // data[6] exactly 10.0 short-circuits to 0.069197215 without reading any other feature.
    double pred = data[6] != 10.0 ? (!GenModel.bitSetContains(GRPSPLIT0, 12, (int) data[35]) ? (!GenModel.bitSetContains(GRPSPLIT1, 16, (int) data[33]) ? (data[4] < 4273.5 ? (data[10] != 2.0 ? -0.09565479F : -0.095660985F) : (data[1] < 886.5 ? -0.09573499F : -0.095655166F)) : 0.09565767F) : 0.095673345F) : 0.069197215F;
    return pred;
  }

  public static final byte[] GRPSPLIT0 = {43, -112, 52, 8, -120, 112, -122};
  public static final byte[] GRPSPLIT1 = {95, 32, 64, 64, -39, 107, 64, 3};

}
