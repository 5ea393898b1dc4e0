/*
 * Routes one feature row through a deep tree and returns its leaf value. Most splits are
 * categorical bit-set tests on data[47], data[31], data[32] and data[49], while numeric thresholds
 * decide the rest. Each GRPSPLIT array serves exactly one test, and its bit offset is passed
 * alongside it.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_12_class_6 {
  static final double score0(double[] data) {
    // Rows with data[21] of about 0.886 or more bypass every bit-set test. They return 0.1266254
    // when data[9] is below 44.5 and 0.06306627 otherwise. A NaN data[9] fails "<" and gets
    // 0.06306627.
    double pred = (data[21] < 0.8857423067092896f ? (!GenModel.bitSetContains(GRPSPLIT0, 1, (int) data[47]) ? (!GenModel.bitSetContains(GRPSPLIT1, 1, (int) data[31]) ? (!GenModel.bitSetContains(GRPSPLIT2, 0, (int) data[47]) ? (!GenModel.bitSetContains(GRPSPLIT3, 1, (int) data[49]) ? -0.0970688f : -0.096693605f) : (data[24] < 0.1562500149011612f ? -0.096739426f : -0.096163236f)) : (!GenModel.bitSetContains(GRPSPLIT4, 0, (int) data[31]) ? (!GenModel.bitSetContains(GRPSPLIT5, 1, (int) data[32]) ? -0.09614366f : -0.09612213f) : -0.09604796f)) : (!GenModel.bitSetContains(GRPSPLIT6, 0, (int) data[47]) ? (data[50] < 0.5f ? -0.09632152f : -0.09613631f) : (data[7] < 1.1637370586395264f ? (data[5] < 16.832904815673828f ? -0.09612142f : -0.096088625f) : (!GenModel.bitSetContains(GRPSPLIT7, 0, (int) data[49]) ? -0.09601812f : -0.09607542f)) ) ) : (data[9] < 44.5f ? 0.1266254f : 0.06306627f));
    return pred;
  }

  public static final byte[] GRPSPLIT0 = {
          -97, -75, 74, 63, 127, 15
  };
  public static final byte[] GRPSPLIT1 = {
          -3, -17, -1, -10, -2, -1, -2, -1, -1, -2, 3
  };
  /**
   * Checked at offset 0 against data[47], and reached only when the data[47] level is absent from
   * GRPSPLIT0 and the data[31] level is absent from GRPSPLIT1.
   */
  public static final byte[] GRPSPLIT2 = {
          63, 127, -73, 126, -2
  };
  public static final byte[] GRPSPLIT3 = {
          -1, -9, -73, -33, 1
  };
  public static final byte[] GRPSPLIT4 = {
          53, -20, -96, -110, 31, -124, 15, 74, -114, 27, 2
  };
  public static final byte[] GRPSPLIT5 = {
          125, -2, -97, -1, 95, -1, -1, -1, -1, 63
  };
  public static final byte[] GRPSPLIT6 = {
          -1, -3, -17, -1, -1, 31
  };
  public static final byte[] GRPSPLIT7 = {
          -2, -89, -1, 63
  };
}
