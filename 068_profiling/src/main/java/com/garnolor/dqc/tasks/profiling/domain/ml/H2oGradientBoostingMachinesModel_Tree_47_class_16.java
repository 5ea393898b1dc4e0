/*
 * Scores one feature row with a fixed decision tree, using threshold tests and three bit tables on
 * data[31] and data[47].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_47_class_16 {
  static final double score0(double[] data) {
    // A row where data[55] < 0.5 is false, NaN included, returns 0.048701275. A data[31] level
    // inside GRPSPLIT0 is checked again against GRPSPLIT1 at offset 0, which only rows with
    // data[5] < 4.5566 and data[27] < 0.0039 reach.
    double pred = (      data[55] <  0.5
      ? (      data[5] <  4.556636333465576
        ? (      data[27] <  0.003906250465661287
          ? (!GenModel.bitSetContains(GRPSPLIT0, 1, (int)data[31])
            ? -0.095658466f
            : (!GenModel.bitSetContains(GRPSPLIT1, 0, (int)data[31])
              ? -0.095653504f
              : -0.09565368f))
          : 0.09500444f)
        : (!GenModel.bitSetContains(GRPSPLIT2, 6, (int)data[47])
          ? (      data[9] <  15.5
              ? (      data[27] <  0.9296876192092896
                ? -0.095666595f
                : -0.095720254f)
              : (      data[10] != 2.0
                ? -0.09565918f
                : -0.09566966f))
          : 0.07350654f))
      : 0.048701275f);
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[] {-1,-17,-1,-1,-1,-1,-1,-1,-1,-65,3,};
  public static final byte[] GRPSPLIT1 = new byte[] {-1,-35,125,-3,-1,-9,123,-5,63,};
  public static final byte[] GRPSPLIT2 = new byte[] {3,56,2,8,96,};
}
