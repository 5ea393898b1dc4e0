/*
 * Scores one row through a single fixed decision tree, reading numeric columns of data and testing
 * columns 49 and 45 against group bit sets, and returns the reached leaf as 0 or 1.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_31_class_1 {
  static final double score0(double[] data) {
    // A NaN in data[55] fails the < test and takes the right branch; with data[55]=0, a column 49
    // value outside GRPSPLIT0 yields 0 without reading any other column.
    double pred = (data[55] < 0.5f
 ? (           !GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[49]) ? 0 /* 0 */ : (data[37] < 528.0f
 ? (data[39] < 9.5f
 ? (data[12] < 1.5f
 ? (data[26] < 0.0781250074505806f
 ? (           !GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[45]) ? 0 /* 0 */ : (data[29] < 0.5000000596046448f
 ? (data[37] < 317.5f
 ? 0 /* 0 */ : 1) : 0 /* 0 */)) : 0 /* 0 */) : 0 /* 0 */) : 0 /* 0 */) : 0 /* 0 */))
 : (data[3] < 173.5f
 ? (data[6] < 9.5f
 ? 0 /* 0 */ : (data[53] < 0.5f
 ? 0 /* 0 */ : 1)) : 0 /* 0 */));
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
}
