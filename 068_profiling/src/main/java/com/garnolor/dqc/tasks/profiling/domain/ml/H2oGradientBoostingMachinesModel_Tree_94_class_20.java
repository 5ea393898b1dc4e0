/*
 * Computes one decision tree's output for d; both bitsets test the category code in d[35],
 * GRPSPLIT0 at offset 12 and GRPSPLIT1 at offset 1.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_94_class_20 {
  static final double score0(double[] d) {
    // A NaN in d[59] or d[22] fails its < test, landing on 0.031800833 or -0.09565305
    // respectively.
    double pred = (!GenModel.bitSetContains(GRPSPLIT0, 12, (int) d[35]) ?(d[59] < 0.5f ?(d[22] < 0.002255859551951289f ?(!GenModel.bitSetContains(GRPSPLIT1, 1, (int) d[35]) ?(d[10] != 2.0f ?-0.095652275f :-0.09565247f) :0.09202473f) :-0.09565305f) :0.031800833f) :0.09565513f);
    return pred;
  }

  // bitsets for categorical group splits
  public static final byte[] GRPSPLIT0 = {
      43,      -112,      20,      8,      72,      114,      -123,      
  };
  public static final byte[] GRPSPLIT1 = {
      -9,      127,      -5,      -1,      -1,      -1,      -1,      -5,      
      -33,      1,      
  };
}
