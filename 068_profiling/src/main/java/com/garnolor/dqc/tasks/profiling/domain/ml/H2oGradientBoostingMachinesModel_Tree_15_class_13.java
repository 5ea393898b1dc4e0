/*
 * Evaluates a fixed decision tree on one row of doubles, testing a threshold on data[16] first and
 * then nested category-set memberships on data[47], data[31] and data[49], and returns the leaf
 * value.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_15_class_13 {
  static final double score0(double[] data) {
    // GRPSPLIT5 is read with offset 4, so a truncated value v tests bit v-4; the right subtree of
    // the first test reads only the numeric columns data[30] and data[12].
    double pred = (data[16]<4.93164137005806E-2f ? ((!(GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[47]))) ? -9.996031E-2f : ((!(GenModel.bitSetContains(GRPSPLIT1, 1, (int)data[31]))) ? ((!(GenModel.bitSetContains(GRPSPLIT2, 0, (int)data[47]))) ? ((!(GenModel.bitSetContains(GRPSPLIT3, 1, (int)data[49]))) ? -9.66312E-2f : -9.6360266E-2f) : (data[23]<0.1718750149011612f ? -9.642973E-2f : -9.607006E-2f)) : ((!(GenModel.bitSetContains(GRPSPLIT4, 0, (int)data[31]))) ? ((!(GenModel.bitSetContains(GRPSPLIT5, 4, (int)data[31]))) ? -9.593724E-2f : -9.5927894E-2f) : (data[6]<7.0f ? -9.587489E-2f : -9.5860265E-2f)))) : (data[30]<0.7724610567092896f ? 1.1556220E-1f : (data[12]<4.5f ? -9.640043E-2f : -9.5893025E-2f)));
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[] {-1,-65,-1,-1,-1,27};
  public static final byte[] GRPSPLIT1 = new byte[] {-1,-25,-1,-10,-2,-1,-2,-1,-1,-2,3};
  public static final byte[] GRPSPLIT2 = new byte[] {-1,127,-73,126,-2,31};
  public static final byte[] GRPSPLIT3 = new byte[] {-1,-9,-73,-1,1};
  public static final byte[] GRPSPLIT4 = new byte[] {63,-4,-96,-46,31,-60,15,74,-114,27,2};
  public static final byte[] GRPSPLIT5 = new byte[] {-1,-1,-4,127,-7,-1,-1,-1,-122};
}
