/*
 * Returns 0.0 or 1.0 from one fixed decision tree. A data[32] category in GRPSPLIT0, tested with
 * bit offset 15, returns 1.0. A data[36] of 6775.5 or more is settled by a GRPSPLIT1 test on
 * data[34]. Smaller values reach 1.0 only with low data[5], data[3] and data[53] and high data[37]
 * and data[9].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_87_class_20 {
  static final double score0(double[] data) {
    double pred = (!GenModel.bitSetContains(GRPSPLIT0, 15, (int) data[32]) ? (data[36] < 6775.5F ? (data[5] < 11.669909477233887 ? (data[3] < 695.5F ? (data[37] < 2966.5F ? 0.0F : (data[53] < 0.5F ? (data[9] < 17.0F ? 0.0F : 1.0F) : 0.0F)) : 0.0F) : 0.0F) : (!GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[34]) ? 0.0F : 1.0F)) : 1.0F);
    return pred;
  }

  public static final byte[] GRPSPLIT0 = new byte[] {31, -42, 97, 108, 127, -23, -19, -3};
  public static final byte[] GRPSPLIT1 = new byte[] {0, -128, 0, 0};
}
