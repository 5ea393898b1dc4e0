/*
 * Evaluates one decision tree over data and returns its leaf value. The root looks up the
 * truncated data[45] code in GRPSPLIT0. A code found there leaves only the data[44] test against
 * GRPSPLIT11, whose two leaves differ by about 0.00006. Otherwise a chain of membership tests on
 * data[47], data[31] and data[34] follows, with numeric checks on data[39] and data[5] at the
 * deepest level.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_6_class_8 {
  static final double score0(double[] data) {
    // Example: a data[45] code absent from GRPSPLIT0 and a data[47] code absent from GRPSPLIT1
    // lead to the data[31] test. The int cast truncates, so 2.7 is looked up as code 2, and NaN is
    // looked up as 0.
    double pred
      = (     (!GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[45])) ? (     (!GenModel.bitSetContains(GRPSPLIT1, 1, (int)data[47])) ? (     (!GenModel.bitSetContains(GRPSPLIT2, 1, (int)data[31])) ? (     (!GenModel.bitSetContains(GRPSPLIT3, 0, (int)data[47])) ? (     (data[39] < 14.5) ? -0.098124735f : -0.09784327f) : (     (data[5] < 44.528106689453125) ? -0.09754457f : -0.09689723f)) : (     (!GenModel.bitSetContains(GRPSPLIT4, 0, (int)data[31])) ? (     (!GenModel.bitSetContains(GRPSPLIT5, 1, (int)data[34])) ? -0.09705325f : -0.0970333f) : -0.0969538f)) : (     (!GenModel.bitSetContains(GRPSPLIT6, 0, (int)data[47])) ? (     (!GenModel.bitSetContains(GRPSPLIT7, 0, (int)data[47])) ? 0.0f : (     (!GenModel.bitSetContains(GRPSPLIT8, 0, (int)data[47])) ? -0.09704558f : -0.09707453f)) : (     (!GenModel.bitSetContains(GRPSPLIT9, 0, (int)data[47])) ? -0.09691485f : (     (!GenModel.bitSetContains(GRPSPLIT10, 1, (int)data[47])) ? -0.0967855f : -0.096880965f)))) : (     (!GenModel.bitSetContains(GRPSPLIT11, 0, (int)data[44])) ?  0.14028008f :  0.14033905f));
    return pred;
  }
  /**
   * Twelve bit sets read by score0 through GenModel.bitSetContains. The offset paired with each
   * table is written at its call site, not stored here.
   */
  public static final byte[] GRPSPLIT0 = new byte[]{32, -44, 7, 0};
  public static final byte[] GRPSPLIT1 = new byte[]{-97, -75, 74, 63, -1, 15};
  public static final byte[] GRPSPLIT2 = new byte[]{-3, -17, -1, -42, -2, -1, -2, -1, -1, -2, 1};
  public static final byte[] GRPSPLIT3 = new byte[]{63, 127, -73, 126};
  public static final byte[] GRPSPLIT4 = new byte[]{-11, -17, -96, -34, 31, -100, 15, 74, -114, -5, 1};
  public static final byte[] GRPSPLIT5 = new byte[]{-37, 63, -1, 121, -65, 120, -3, -1, -3, 53};
  public static final byte[] GRPSPLIT6 = new byte[]{-55, -67, -21, -59, 79, 29};
  public static final byte[] GRPSPLIT7 = new byte[]{-1, -2, -9, -1, -1, 15};
  public static final byte[] GRPSPLIT8 = new byte[]{-1, -2, -9, -1, -1, 1};
  public static final byte[] GRPSPLIT9 = new byte[]{-5, -21, -1, -3, 121, 7};
  public static final byte[] GRPSPLIT10 = new byte[]{127, -3, -65, 127, -17, 1};
  public static final byte[] GRPSPLIT11 = new byte[]{0, -118, 0, 0};
}
