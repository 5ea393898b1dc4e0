/*
 * Returns the leaf value of a fixed tree evaluated on one feature row. Every split above the
 * deepest level is a categorical bit-set test. The root tests data[32] against GRPSPLIT0 with
 * offset 22, and the right side tests data[31] against GRPSPLIT8 with offset 26. The left side
 * walks nested tests on data[47], data[31], data[49] and data[32] before a few numeric thresholds.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_12_class_8 {
  static final double score0(double[] data) {
    // A data[32] level in GRPSPLIT0 always lands on one of two nearby positive leaves, 0.10767764
    // or 0.10786326, depending on GRPSPLIT8. A NaN feature cast to int becomes 0 before the bit
    // lookup.
    double pred = (!GenModel.bitSetContains(GRPSPLIT0, 22, (int) data[32]) ? (!GenModel.bitSetContains(GRPSPLIT1, 1, (int) data[47]) ? (!GenModel.bitSetContains(GRPSPLIT2, 1, (int) data[31]) ? (!GenModel.bitSetContains(GRPSPLIT3, 0, (int) data[47]) ? (!GenModel.bitSetContains(GRPSPLIT4, 1, (int) data[49]) ? -0.09704622f : -0.096693434f) : (data[23] < 0.1875000298023224f ? -0.09671755f : -0.09631338f)) : (!GenModel.bitSetContains(GRPSPLIT5, 0, (int) data[31]) ? (!GenModel.bitSetContains(GRPSPLIT6, 1, (int) data[32]) ? -0.09615386f : -0.09612132f) : -0.09604794f)) : (!GenModel.bitSetContains(GRPSPLIT7, 0, (int) data[47]) ? (data[77] < 0.5f ? -0.09614722f : (data[8] < 15.5f ? -0.09610991f : -0.096103445f)) : (data[1] < 371.5f ? -0.09603241f : (data[12] < 4.5f ? -0.096069984f : -0.0960779f)))) : (!GenModel.bitSetContains(GRPSPLIT8, 26, (int) data[31]) ? 0.10767764f : 0.10786326f));
    return pred;
  }

  /**
   * Used with offset 22, so the data[32] value is shifted by 22 before its bit is looked up.
   */
  public static final byte[] GRPSPLIT0 = {
          3, 0, 5, 0, 0, 0, 0, 126
  };
  public static final byte[] GRPSPLIT1 = {
          -97, -75, 66, 63, -1, 15
  };
  public static final byte[] GRPSPLIT2 = {
          -3, -17, -1, -10, -2, -1, -2, -1, -1, -2, 1
  };
  public static final byte[] GRPSPLIT3 = {
          63, 127, -73, 126
  };
  public static final byte[] GRPSPLIT4 = {
          -1, -9, -73, -1, 1
  };
  public static final byte[] GRPSPLIT5 = {
          53, -20, -96, -98, 31, -100, 15, 74, -114, -5
  };
  public static final byte[] GRPSPLIT6 = {
          125, -10, -1, -2, -1, -9, -1, -33, -1, 63
  };
  public static final byte[] GRPSPLIT7 = {
          -55, -75, -5, -59, 127, 29
  };
  public static final byte[] GRPSPLIT8 = {
          3, 0, 2, 0, 0, 0, 8
  };
}
