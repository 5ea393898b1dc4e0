/*
 * Returns the leaf of a fixed decision tree reached by one feature row, mixing thresholds, an
 * exact match on data[10] and bit-table tests.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_46_class_7 {
  static final double score0(double[] data) {
    // Example: data[67] = 0, a data[47] level outside GRPSPLIT0, data[10] = 1 and data[7] = 1.8
    // fail the 1.5446 test, pass the 2.0789 test and reach 0.073997535.
    double pred = (      data[67] <  0.5
      ? (!GenModel.bitSetContains(GRPSPLIT0, 3, (int)data[47])
        ? (      data[10] != 2.0
          ? (      data[7] <  1.5446579456329346
            ? (!GenModel.bitSetContains(GRPSPLIT1, 1, (int)data[31])
              ? -0.09567025f
              : -0.09565338f)
            : (      data[7] <  2.0788955688476562
              ? 0.073997535f
              : -0.09566583f))
          : (      data[37] <  925.5
            ? -0.09566228f
            : -0.09568176f))
        : 0.08322188f)
      : 0.070513085f);
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[] {-127,-128,16,102,6,1,};
  public static final byte[] GRPSPLIT1 = new byte[] {-3,-25,-17,-65,-8,-33,-1,-2,-1,-1,3,};
}
