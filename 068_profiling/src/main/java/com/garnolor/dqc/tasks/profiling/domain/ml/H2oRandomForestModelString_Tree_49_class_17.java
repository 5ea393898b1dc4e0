/*
 * Splits on data[25] at 0.99316. The high side returns 1.0 unless data[1] is below 970 and
 * data[47] is outside GRPSPLIT3, and the low side returns 0.0 once data[39] reaches 3.0. The
 * remaining low-side paths chain set lookups and thresholds.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_49_class_17 {
  static final double score0(double[] data) {
    // With data[1] from 111.5 up to 994.5 the low side gives 0.0. Below 111.5, data[28] is tested
    // twice. For example, data[28]=0.01, data[10]=1 and data[16]=0.05 return 1.0 when data[32] and
    // data[31] are in their sets and data[89] is below 0.5.
    double pred = (data[25] < 0.9931641817092896 ? (data[39] < 3.0 ? (data[1] < 111.5 ? (data[28] < 0.9843751192092896 ? (!GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[32]) ? 0.0f : (!GenModel.bitSetContains(GRPSPLIT1, 0, (int)data[31]) ? 0.0f : (data[89] < 0.5 ? (data[10] < 0.5 ? 1.0f : (data[16] < 0.06765835732221603 ? (data[28] < 0.049218758940696716 ? 1.0f : 0.0f) : 0.0f)) : 0.0f))) : (data[9] < 22.5 ? (data[9] < 8.0 ? 0.0f : 1.0f) : 0.0f)) : (data[1] < 994.5 ? 0.0f : (data[23] < 0.0859375074505806 ? (!GenModel.bitSetContains(GRPSPLIT2, 0, (int)data[49]) ? 0.0f : (data[12] < 1.5 ? (data[42] < 93.85964965820312 ? 0.0f : (data[10] < 0.5 ? 1.0f : 0.0f)) : 0.0f)) : 0.0f))) : 0.0f) : (data[1] < 970.0 ? (!GenModel.bitSetContains(GRPSPLIT3, 0, (int)data[47]) ? 0.0f : 1.0f) : 1.0f));
    return pred;
  }
  public static final byte[] GRPSPLIT0 = {
    0x01,
    0x00,
    0x00,
    0x00,
  };
  public static final byte[] GRPSPLIT1 = {
    0x01,
    0x00,
    0x00,
    0x00,
  };
  public static final byte[] GRPSPLIT2 = {
    0x01,
    0x00,
    0x00,
    0x00,
  };
  public static final byte[] GRPSPLIT3 = {
    0x24,
    0x40,
    0x00,
    0x00,
  };
}
