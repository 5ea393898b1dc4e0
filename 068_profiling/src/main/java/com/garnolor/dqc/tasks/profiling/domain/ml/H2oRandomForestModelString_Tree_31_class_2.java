/*
 * Scores data through one fixed tree whose root returns 1 when column 48 is in GRPSPLIT0, and
 * whose next level returns 1 when column 47 is in GRPSPLIT1. Only rows outside both sets reach the
 * numeric splits, whose leaves are 0, 1 or 0.25.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_31_class_2 {
  static final double score0(double[] data) {
    // Example: with both set tests failing, data[29]=1, data[22]=0.0001 and column 49 in GRPSPLIT2
    // give 0.25 without reading data[12] or any later column.
    double pred = (           !GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[48]) ? (           !GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[47]) ? (data[29] < 0.9960938692092896f
 ? 0 /* 0 */ : (data[22] < 0.0006180775817483664f
 ? (           !GenModel.bitSetContains(GRPSPLIT2, 0, (int) data[49]) ? (data[12] < 3.5f
 ? (data[0] < 67801.5f
 ? 0 /* 0 */ : (data[36] < 37161.5f
 ? 1 : (data[12] < 1.5f
 ? (data[56] < 0.5f
 ? 0 /* 0 */ : 1) : 0 /* 0 */))) : (data[41] < 77.0f
 ? 0 /* 0 */ : 1)) : 0.25f) : (data[39] < 249.5f
 ? (data[1] < 1772.5f
 ? (data[24] < 0.0017500001704320312f
 ? (           !GenModel.bitSetContains(GRPSPLIT3, 0, (int) data[47]) ? 0 /* 0 */ : (data[29] < 0.9994142055511475f
 ? 1 : 0 /* 0 */)) : 1) : 0 /* 0 */) : 1))) : 1) : 1);
    return pred;
  }
  public static final byte[] GRPSPLIT0 = {
    0x00,
    0x40,
    0x10,
    0x00,
  };
  public static final byte[] GRPSPLIT1 = {
    0x00,
    0x00,
    0x40,
    0x00,
  };
  public static final byte[] GRPSPLIT2 = {
    0x00,
    0x08,
    0x00,
    0x00,
  };
  public static final byte[] GRPSPLIT3 = {
    0x01,
    0x00,
    0x00,
    0x00,
  };
}
