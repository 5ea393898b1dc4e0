/*
 * One fixed tree returning 0 or 1. Column 48 outside GRPSPLIT0 leads to tests of columns 80, 79,
 * 87 and others against thresholds; otherwise only membership of column 49 in GRPSPLIT1 matters.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_31_class_18 {
  static final double score0(double[] data) {
    // GRPSPLIT1 is looked up with offset 2, unlike the offset-0 lookups elsewhere here, so column
    // 49 values are shifted by 2 before indexing that set.
    double pred = (           !GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[48]) ? (data[80] < 0.5f
 ? (data[37] < 3922.0f
 ? (data[79] < 0.5f
 ? (data[87] < 0.5f
 ? 0 /* 0 */ : 1) : 1) : (data[27] < 0.9609376192092896f
 ? 0 /* 0 */ : (data[77] < 0.5f
 ? (data[53] < 0.5f
 ? (data[87] < 0.5f
 ? (data[16] < 0.05000000447034836f
 ? (data[12] != 2.0f
 ? 0 /* 0 */ : 1) : 1) : 1) : 0 /* 0 */) : 0 /* 0 */))) : 1) : (           !GenModel.bitSetContains(GRPSPLIT1, 2, (int) data[49]) ? 0 /* 0 */ : 1));
    return pred;
  }
  public static final byte[] GRPSPLIT0 = {
    0x0c,
    0x08,
    0x00,
    0x00,
  };
  public static final byte[] GRPSPLIT1 = {
    0x11,
    0x02,
    0x00,
    0x48,
  };
}
