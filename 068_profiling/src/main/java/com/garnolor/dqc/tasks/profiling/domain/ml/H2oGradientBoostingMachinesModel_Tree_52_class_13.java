/*
 * Walks one fixed tree over a feature row, rooted on whether data[6] equals 17.0, with category
 * sets tested on data[48] and data[47].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_52_class_13 {
  static final double score0(double[] data) {
    // With data[6] == 17.0 only the data[47] test matters: a level in GRPSPLIT1 gives 0.095694765,
    // otherwise -0.09565761. On the other side, a data[48] level outside GRPSPLIT0 ends at
    // -0.09569503.
    double pred = (data[6] != 17.0 ? (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[48]) ? -0.09569503F : (data[10] != 2.0 ? (data[43] < 99.88839721679688 ? (data[39] < 17.5 ? -0.09565823F : -0.095660545F) : -0.09565978F) : (data[37] < 937.5 ? -0.095656805F : -0.095666274F))) : (!GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[47]) ? -0.09565761F : 0.095694765F));
    return pred;
  }
  
  public static final byte[] GRPSPLIT0 = new byte[] { 127, 47, -17, -2 };
  
  public static final byte[] GRPSPLIT1 = new byte[] { 1, 0, 0, 0 };
}
