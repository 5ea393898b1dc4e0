/*
 * Splits on column 5 near 6.33. The lower side runs category tests on columns 33, 44 and 48 around
 * a chain of splits. The upper side returns 0.25 only when column 7 and column 2 are not below
 * their thresholds and column 9 is below 22.5, and returns 0 otherwise.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_1_class_14 {
  static final double score0(double[] data) {
    // Along one path column 2 is tested at 1116, 251, 12.5, 149 and 53.5, each test cutting the
    // interval left by the one before. The column 33 lookup uses offset 53.
    double pred = (data[5] < 6.334954738616943D ? ((!
      (GenModel.bitSetContains(GRPSPLIT0, 53, (int) data[33]))) ? ((!
      (GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[44]))) ? 0.0F : (data[43] < 88.3370590209961D ? (data[2] < 1116.0D ? (data[58] < 0.5D ? (data[2] < 251.0D ? ((!
      (GenModel.bitSetContains(GRPSPLIT2, 0, (int) data[48]))) ? (data[2] < 12.5D ? (data[8] < 2.5D ? 0.0F : (data[55] < 0.5D ? (data[9] < 10.5D ? 0.0F : 1.0F) : 0.0F)) : (data[2] < 149.0D ? (data[9] < 10.5D ? 0.0F : (data[2] < 53.5D ? 1.0F : 0.0F)) : 1.0F)) : 1.0F) : 0.0F) : 0.0F) : 1.0F) : 0.0F)) : 1.0F) : (data[7] < 1.9934436082839966D ? 0.0F : (data[2] < 948.5D ? 0.0F : (data[9] < 22.5D ? 0.25F : 0.0F))));
    return pred;
  }

  public static final byte[] GRPSPLIT0 = new byte[] {1};
  public static final byte[] GRPSPLIT1 = new byte[] {1, 0, 0, 0};
  public static final byte[] GRPSPLIT2 = new byte[] {0, 0, 0, 1};
}
