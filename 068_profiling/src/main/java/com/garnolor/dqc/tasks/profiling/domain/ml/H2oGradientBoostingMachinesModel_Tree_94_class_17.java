/*
 * Walks one fixed decision tree over d and returns its leaf value; the first test sends any d[47]
 * level found in GRPSPLIT0 straight to the leaf 0.09565414.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_94_class_17 {
  static final double score0(double[] d) {
    // The (int) casts truncate fractional codes and turn NaN into 0 before the bitset lookup.
    double pred = (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) d[47]) ?(d[10] != 2.0f ?(d[1] < 111.5f ?(d[1] < 98.5f ?(!GenModel.bitSetContains(GRPSPLIT1, 1, (int) d[31]) ?-0.09565444f :-0.09565218f) :0.036414728f) :(d[42] < 99.90406799316406f ?(d[16] < 0.0937500149011612f ?-0.09565352f :0.09101086f) :-0.095654055f)) :(d[37] < 937.5f ?-0.095652506f :-0.09565455f)) :0.09565414f);
    return pred;
  }

  // bitsets for categorical group splits
  public static final byte[] GRPSPLIT0 = {
      54,      72,      4,      0,      
  };
  public static final byte[] GRPSPLIT1 = {
      -71,      -19,      -25,      -9,      -2,      -1,      -1,      -1,      
      -1,      -65,      3,      
  };
}
