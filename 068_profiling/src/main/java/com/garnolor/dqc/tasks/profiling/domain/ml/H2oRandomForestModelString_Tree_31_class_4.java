/*
 * Scores data through one fixed tree that tests column 31 against three bit sets and columns 33,
 * 47 and 49 against one each, besides numeric thresholds. Column 31 in GRPSPLIT0 (offset 23)
 * returns 1 at the root. Otherwise data[6] below 3 needs three membership tests to pass for a 1.
 * Larger values give 1 when column 49 is in GRPSPLIT3, and 0.125 when it is not but column 47 is
 * in GRPSPLIT4.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_31_class_4 {
  static final double score0(double[] data) {
    // Example: data[6]=5, column 49 outside GRPSPLIT3 and column 47 inside GRPSPLIT4 returns 0.125
    // without reading data[5].
    double pred = (           !GenModel.bitSetContains(GRPSPLIT0, 23, (int) data[31]) ? (data[6] < 3.0f
 ? (data[29] < 0.5039063096046448f
 ? 0 /* 0 */ : (           !GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[33]) ? 0 /* 0 */ : (           !GenModel.bitSetContains(GRPSPLIT2, 0, (int) data[31]) ? 0 /* 0 */ : 1))) : (           !GenModel.bitSetContains(GRPSPLIT3, 0, (int) data[49]) ? (           !GenModel.bitSetContains(GRPSPLIT4, 0, (int) data[47]) ? (data[5] < 15.226545333862305f
 ? (data[75] < 0.5f
 ? (           !GenModel.bitSetContains(GRPSPLIT5, 0, (int) data[31]) ? 0 /* 0 */ : (data[29] < 0.5500000715255737f
 ? 0 /* 0 */ : (data[12] < 5.5f
 ? (data[5] < 7.985448360443115f
 ? (data[41] < 17.5f
 ? (data[12] < 3.0f
 ? 0 /* 0 */ : 1) : 0 /* 0 */) : 0 /* 0 */) : 1))) : 0 /* 0 */) : 0 /* 0 */) : 0.125f) : 1)) : 1);
    return pred;
  }
  public static final byte[] GRPSPLIT0 = {
    (byte)0x85,
    0x00,
    0x00,
    0x00,
    0x00,
    0x00,
    0x0d,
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
    0x00,
    0x00,
    (byte)0x80,
    0x00,
  };
  public static final byte[] GRPSPLIT4 = {
    0x00,
    0x00,
    0x00,
    0x02,
  };
  public static final byte[] GRPSPLIT5 = {
    0x01,
    0x00,
    0x00,
    0x00,
  };
}
