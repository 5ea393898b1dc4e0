/*
 * Scores data through one fixed tree whose leaves include 0.0018382353, 0.6 and 0.5 besides 0 and
 * 1. Rows with data[29] below the root threshold get 0.0018382353 without any other column being
 * read. Larger values branch on columns 73 and 71 before the finer tests.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_31_class_21 {
  static final double score0(double[] data) {
    // Example: data[29]=0.8, data[73]=1, data[41]=2, data[9]=5 returns 1, since data[73] is not
    // below 0.5, 2 is below 5 and 5 is below 11.5.
    double pred = (data[29] < 0.7451173067092896f
 ? 0.0018382353f : (data[73] < 0.5f
 ? (data[71] < 0.5f
 ? (           !GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[44]) ? 0 /* 0 */ : (data[25] < 0.003659019246697426f
 ? (data[74] < 0.5f
 ? (data[39] < 49.5f
 ? (           !GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[48]) ? 0 /* 0 */ : (data[59] < 0.5f
 ? (data[11] != 3.0f
 ? 0 /* 0 */ : 0.6f) : 0 /* 0 */)) : 0.5f) : (data[7] < 1.4695122241973877f
 ? 1 : 0 /* 0 */)) : 0 /* 0 */)) : (data[12] != 2.0f
 ? (data[41] < 34.5f
 ? 0 /* 0 */ : (data[40] != 3.0f
 ? (           !GenModel.bitSetContains(GRPSPLIT2, 0, (int) data[48]) ? 0 /* 0 */ : (data[29] < 0.9328351020812988f
 ? 1 : (data[9] < 10.5f
 ? 1 : 0 /* 0 */))) : 0 /* 0 */)) : 0 /* 0 */)) : (data[41] < 5.0f
 ? (data[9] < 11.5f
 ? 1 : 0 /* 0 */) : 1)));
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
    0x20,
    0x00,
    0x00,
  };
}
