/*
 * Evaluates one decision tree on d and returns the leaf value; the root splits on d[10] below 1.5,
 * and only the other side consults the two bitsets on d[47].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_94_class_6 {
  static final double score0(double[] d) {
    // With d[10] at 1.5 or more and d[28] under its threshold, a d[47] code outside GRPSPLIT0
    // yields a leaf of exactly 0.0.
    double pred = (d[10] < 1.5f ?(d[21] < 0.8857423067092896f ?(d[21] < 0.3321533799171448f ?(d[37] < 4995.0f ?(d[71] < 0.5f ?-0.09565222f :-0.09565234f) :-0.09565232f) :-0.09565396f) :0.09565424f) :(d[28] < 0.8554688692092896f ?(!GenModel.bitSetContains(GRPSPLIT0, 0, (int) d[47]) ?0.0f :(!GenModel.bitSetContains(GRPSPLIT1, 0, (int) d[47]) ?-0.095652334f :-0.0956522f)) :-0.09565311f));
    return pred;
  }

  // bitsets for categorical group splits
  public static final byte[] GRPSPLIT0 = {
      -1,      -3,      -33,      -1,      31,      
  };
  public static final byte[] GRPSPLIT1 = {
      -17,      -1,      2,      0,      
  };
}
