/*
 * Scores data through one fixed tree. Column 48 in GRPSPLIT0, or column 47 in GRPSPLIT1 at offset
 * 32, returns 1 before any numeric test. Rows with data[29] not below its small threshold return
 * 0; the leaf 0.4090909 needs data[23] and data[0], among other columns, to line up.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_31_class_7 {
  static final double score0(double[] data) {
    double pred = (           !GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[48]) ? (           !GenModel.bitSetContains(GRPSPLIT1, 32, (int) data[47]) ? (data[29] < 0.003906250465661287f
 ? (data[69] < 0.5f
 ? (data[9] < 22.5f
 ? 0 /* 0 */ : (data[95] < 0.5f
 ? (data[68] < 0.5f
 ? (data[11] < 15.5f
 ? (data[23] < 0.8750001192092896f
 ? 0 /* 0 */ : (data[0] < 2886.0f
 ? 0.4090909f : 0 /* 0 */)) : 0 /* 0 */) : 1) : 0 /* 0 */)) : 1) : 0 /* 0 */) : 1) : 1);
    return pred;
  }
  public static final byte[] GRPSPLIT0 = {
    0x00,
    0x00,
    0x40,
    0x00,
  };
  public static final byte[] GRPSPLIT1 = {
    0x01,
  };
}
