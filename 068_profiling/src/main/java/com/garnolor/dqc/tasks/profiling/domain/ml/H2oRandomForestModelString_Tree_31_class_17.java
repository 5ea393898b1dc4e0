/*
 * Scores data through one fixed tree. Column 47 is tested against three different bit sets at
 * different depths, so the same integer value can route differently at each. Below the data[30]
 * threshold the answer depends only on GRPSPLIT0; above it, membership in GRPSPLIT1 gives 1 at
 * once.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_31_class_17 {
  static final double score0(double[] data) {
    // Casting NaN to int gives 0 in Java, so a NaN in column 47 is looked up as value 0 in each
    // bit set.
    double pred = (data[30] < 0.9980469942092896f
 ? (           !GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[47]) ? 0 /* 0 */ : 1) : (           !GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[47]) ? (data[23] < 0.5000000596046448f
 ? (data[25] < 0.7656251192092896f
 ? (data[5] < 15.226545333862305f
 ? (data[39] < 9.0f
 ? (data[37] < 2747.5f
 ? (           !GenModel.bitSetContains(GRPSPLIT2, 0, (int) data[47]) ? 0 /* 0 */ : (data[43] < 99.5f
 ? 0 /* 0 */ : (data[53] < 0.5f
 ? 1 : 0 /* 0 */))) : 0 /* 0 */) : 0 /* 0 */) : 0 /* 0 */) : (data[16] < 0.1718750149011612f
 ? 0 /* 0 */ : 1)) : 0 /* 0 */) : 1));
    return pred;
  }
  public static final byte[] GRPSPLIT0 = {
    0x12,
    0x00,
    0x00,
    0x00,
  };
  public static final byte[] GRPSPLIT1 = {
    0x04,
    0x40,
    0x04,
    0x00,
  };
  public static final byte[] GRPSPLIT2 = {
    0x01,
    0x00,
    0x00,
    0x00,
  };
}
