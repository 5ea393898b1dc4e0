/*
 * Scores data through one fixed tree: column 48 outside GRPSPLIT0 leads to the deep numeric
 * branches, inside it the result is 1. Leaves are 0, 1 or 0.023255814, the last reached only when
 * data[6] is at least 7, data[23] is below its small threshold and column 47 lies in GRPSPLIT1.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_31_class_14 {
  static final double score0(double[] data) {
    // data[41] is tested three times on one path (below 25.5, then 3.0, then 5.5), so a value of 4
    // there reaches the data[3] check and returns 1 if data[3] is below 53.
    double pred = (           !GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[48]) ? (data[6] < 7.0f
 ? (data[29] < 0.9960938692092896f
 ? 0 /* 0 */ : (data[41] < 25.5f
 ? (data[82] < 0.5f
 ? (data[41] < 3.0f
 ? 0 /* 0 */ : (data[3] < 53.0f
 ? (data[41] < 5.5f
 ? 1 : 0 /* 0 */) : 0 /* 0 */)) : 0 /* 0 */) : (data[39] < 33.5f
 ? 1 : (data[74] < 0.5f
 ? (data[1] < 2127.0f
 ? (data[75] < 0.5f
 ? (data[73] < 0.5f
 ? (data[71] < 0.5f
 ? (data[9] < 10.5f
 ? 0 /* 0 */ : 1) : 1) : 0 /* 0 */) : 0 /* 0 */) : 1) : 0 /* 0 */)))) : (data[23] < 0.003906250465661287f
 ? (           !GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[47]) ? 0 /* 0 */ : 0.023255814f) : 0 /* 0 */))
 : 1);
    return pred;
  }
  public static final byte[] GRPSPLIT0 = {
    0x00,
    0x00,
    0x00,
    0x01,
  };
  public static final byte[] GRPSPLIT1 = {
    0x00,
    0x00,
    (byte)0x80,
    0x00,
  };
}
