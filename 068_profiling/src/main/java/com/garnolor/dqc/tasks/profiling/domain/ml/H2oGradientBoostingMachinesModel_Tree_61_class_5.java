/*
 * Maps one row to a leaf of a fixed decision tree; four byte sets drive category tests on
 * data[48], data[47] and data[34], and the only positive leaves come from data[63] not below 0.5
 * or data[48] in GRPSPLIT0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_61_class_5 {
  static final double score0(double[] data) {
    // The data[5] tests nest, so 12.22563362121582 is checked only below 15.226545333862305; e.g.
    // data[5]=13 gives -0.09569711 on that branch, while data[5]=20 moves on to the data[37] test.
    double pred = data[63] < 0.5 ? (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[48]) ? (!GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[47]) ? (!GenModel.bitSetContains(GRPSPLIT2, 1, (int) data[48]) ? (data[2] < 852.5 ? -0.095659845F : -0.09565734F) : (!GenModel.bitSetContains(GRPSPLIT3, 1, (int) data[34]) ? -0.095654055F : -0.0956525F)) : (data[5] < 15.226545333862305 ? (data[5] < 12.22563362121582 ? -0.09565442F : -0.09569711F) : (data[37] < 4838.5 ? -0.007863736F : -0.09566303F))) : 0.0813071F) : 0.09566124F;
    return pred;
  }

  public static final byte[] GRPSPLIT0 = {16, 2, -116, 6};
  public static final byte[] GRPSPLIT1 = {-1, 115, -2, -2, -1, 31};
  public static final byte[] GRPSPLIT2 = {-1, -1, -1, -1};
  public static final byte[] GRPSPLIT3 = {-3, -1, -1, -1, -1, -1, -1, 63};

}
