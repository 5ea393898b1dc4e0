/*
 * Evaluates a fixed decision tree on one row of doubles using eight category-set tests; data[88]
 * at or above 0.5, or NaN, returns 0.10287818 directly.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_15_class_19 {
  static final double score0(double[] data) {
    // Below that gate, data[47] is tested against GRPSPLIT0, GRPSPLIT3, GRPSPLIT6 and GRPSPLIT7,
    // data[31] against three more sets and data[48] against GRPSPLIT2, with leaves all between
    // about -0.0967 and -0.0959; offsets of 1 or 2 shift the bit index down by that amount.
    double pred = (data[88]<0.5f ? ((!(GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[47]))) ? ((!(GenModel.bitSetContains(GRPSPLIT1, 1, (int)data[31]))) ? ((!(GenModel.bitSetContains(GRPSPLIT2, 0, (int)data[48]))) ? (data[39]<8.5f ? -9.664345E-2f : -9.6619405E-2f) : -9.646654E-2f) : -9.593078E-2f) : ((!(GenModel.bitSetContains(GRPSPLIT3, 1, (int)data[47]))) ? ((!(GenModel.bitSetContains(GRPSPLIT4, 1, (int)data[31]))) ? (data[23]<0.1875000298023224f ? -9.64561E-2f : -9.608451E-2f) : ((!(GenModel.bitSetContains(GRPSPLIT5, 0, (int)data[31]))) ? -9.593308E-2f : -9.587365E-2f)) : ((!(GenModel.bitSetContains(GRPSPLIT6, 0, (int)data[47]))) ? ((!(GenModel.bitSetContains(GRPSPLIT7, 2, (int)data[47]))) ? -9.5900476E-2f : -9.590578E-2f) : -9.587223E-2f))) : 0.10287818f);
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[] {63,111,-105,126,-2,31};
  public static final byte[] GRPSPLIT1 = new byte[] {-3,-1,-1,-9,-1,-1,-2,-1,-1,-2,3};
  public static final byte[] GRPSPLIT2 = new byte[] {-2,-33,-11,7};
  public static final byte[] GRPSPLIT3 = new byte[] {-1,-4,-10,-1,-1,15};
  public static final byte[] GRPSPLIT4 = new byte[] {-1,-25,-1,-1,-2,-1,-1,-1,-1,-1,3};
  public static final byte[] GRPSPLIT5 = new byte[] {53,-4,-81,-13,-65,-25,-1,126,-17,31,2};
  public static final byte[] GRPSPLIT6 = new byte[] {-55,-106,-6,-59,71,15};
  public static final byte[] GRPSPLIT7 = new byte[] {-7,-42,-1,-1,-17,3};
}
