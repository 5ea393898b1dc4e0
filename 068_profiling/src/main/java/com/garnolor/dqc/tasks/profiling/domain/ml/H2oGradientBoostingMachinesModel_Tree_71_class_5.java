/*
 * Scores a numeric feature row through a fixed decision tree. Its first two tests check the
 * truncated values of data[49] and data[47] against bit sets, and threshold tests mostly on
 * data[16] follow. The four byte arrays are the sets those checks consult, each paired with the
 * offset passed beside it.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_71_class_5 {
  static final double score0(double[] data) {
    // When data[49]'s level is in GRPSPLIT0 at offset 3, the result is 0.09428966 at once.
    // Otherwise data[16] is split into three bands: below 0.0039, below 0.0117, and above. The
    // (int) cast turns NaN into 0 before the lookup.
    double pred =      (!GenModel.bitSetContains(GRPSPLIT0, 3, (int) data[49])
       ? (!GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[47])
          ? (data[2] < 390.5
             ? (!GenModel.bitSetContains(GRPSPLIT2, 1, (int) data[31])
                ? -0.09565286f
                : -0.09565288f)
             : -0.09565405f)
          : (data[16] < 0.003906250465661287
             ? (data[16] < 0.0005187988863326609
                ? (data[37] < 4995.0
                   ? -0.095655985f
                   : -0.09565473f)
                : 0.07301691f)
             : (data[16] < 0.01168823428452015
                ? (data[28] < 0.5000000596046448
                   ? 0.093666844f
                   : -0.09565225f)
                : (!GenModel.bitSetContains(GRPSPLIT3, 0, (int) data[47])
                   ? -0.09565238f
                   : -0.09565227f))))
       : 0.09428966f);
    return pred;
  }
  public static final byte[] GRPSPLIT0 = {
      1,-79,-119,-112,
  };
  public static final byte[] GRPSPLIT1 = {
      -1,115,-2,-2,-1,31,
  };
  public static final byte[] GRPSPLIT2 = {
      -1,-9,-1,-1,-2,-1,-1,3,
  };
  public static final byte[] GRPSPLIT3 = {
      125,-73,15,0,
  };
}
