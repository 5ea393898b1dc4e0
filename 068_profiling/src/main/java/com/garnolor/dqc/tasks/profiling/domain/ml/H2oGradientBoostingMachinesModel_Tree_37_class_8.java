/*
 * Computes one tree's leaf for a row. The first bit-set test on data[45] separates a deep subtree,
 * which branches on data[5], data[37] and data[2] and uses six further bit sets on data[31],
 * data[47] and data[48], from a shallow subtree that checks data[31] against GRPSPLIT7 alone. Most
 * leaves lie between -0.0958 and -0.0956, while the shallow subtree yields about 0.0958.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_37_class_8 {
  static final double score0(double[] data) {
    // Example: data[45] not in GRPSPLIT0, data[5]=20 and data[2]=5000 give -0.09570172. With
    // data[2]=100 and the data[47] level in GRPSPLIT5 but not in GRPSPLIT6, the result is exactly
    // 0.0. The cast (int) data[...] truncates toward zero and maps NaN to 0, so a missing
    // categorical value is looked up as level 0.
    double pred = (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[45])? (data[5] <15.226545333862305? (data[37] <79.5? (!GenModel.bitSetContains(GRPSPLIT1, 1, (int) data[31])? (data[75] <0.5? -0.09567787f : -0.095657505f) : (!GenModel.bitSetContains(GRPSPLIT2, 0, (int) data[31])? -0.0956587f : -0.09565526f)) : (!GenModel.bitSetContains(GRPSPLIT3, 1, (int) data[47])? (data[8] <8.5? -0.095715106f : -0.09576126f) : (!GenModel.bitSetContains(GRPSPLIT4, 0, (int) data[48])? -0.095703244f : -0.09567364f))) : (data[2] <4966.5? (!GenModel.bitSetContains(GRPSPLIT5, 2, (int) data[47])? (data[10] !=1.0? -0.09567283f : -0.095663324f) : (!GenModel.bitSetContains(GRPSPLIT6, 0, (int) data[47])? 0.0f : -0.0956677f)) : -0.09570172f)) : (!GenModel.bitSetContains(GRPSPLIT7, 26, (int) data[31])? 0.09576573f : 0.09578856f));
    return pred;
  }
  // Bit sets of categorical levels for the group splits above
  public static final byte[] GRPSPLIT0 = {32,-44,7,0};
  public static final byte[] GRPSPLIT1 = {-3,-1,-9,-2,-1,-1,-2,-1,-1,-1,1};
  public static final byte[] GRPSPLIT2 = {53,-4,-75,-34,15,-68,-97,94,-113,-7,2};
  public static final byte[] GRPSPLIT3 = {-65,-1,123,127,-1,15};
  public static final byte[] GRPSPLIT4 = {-1,-21,-66,63};
  public static final byte[] GRPSPLIT5 = {127,-49,-33,-33,-17};
  public static final byte[] GRPSPLIT6 = {-3,125,127,127,-65,3};
  /**
   * Checked with offset 26 against data[31], and both outcomes give positive leaves that differ
   * only in the fifth decimal place.
   */
  public static final byte[] GRPSPLIT7 = {1,0,6,0,0,0,8};
}
