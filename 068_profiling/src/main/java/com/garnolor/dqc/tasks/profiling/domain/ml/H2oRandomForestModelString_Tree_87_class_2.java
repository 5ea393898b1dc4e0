/*
 * Returns 0.0 or 1.0 from one fixed decision tree. A data[32] category in GRPSPLIT0, tested with
 * bit offset 39, returns 1.0. A data[8] of 5 or more returns 0.0. The rest depend on data[5] cuts,
 * a data[48] test and a second data[32] test, this time against GRPSPLIT2 with offset 0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_87_class_2 {
  static final double score0(double[] data) {
    double pred = (!GenModel.bitSetContains(GRPSPLIT0, 39, (int) data[32]) ? (data[8] < 5.0F ? (data[5] < 8.113272666931152 ? 0.0F : (!GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[48]) ? (data[56] < 0.5F ? (data[5] < 8.94135570526123 ? (!GenModel.bitSetContains(GRPSPLIT2, 0, (int) data[32]) ? 0.0F : 1.0F) : 0.0F) : 1.0F) : 1.0F)) : 0.0F) : 1.0F);
    return pred;
  }

  public static final byte[] GRPSPLIT0 = new byte[] {1, 0, 4};
  public static final byte[] GRPSPLIT1 = new byte[] {0, 64, 16, 0};
  public static final byte[] GRPSPLIT2 = new byte[] {1, 0, 0, 0};
}
