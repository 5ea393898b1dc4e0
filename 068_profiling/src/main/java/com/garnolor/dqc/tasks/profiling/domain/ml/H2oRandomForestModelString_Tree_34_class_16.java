/*
 * Evaluates one fixed decision tree over a feature row and returns 0 or 1; score0 mixes threshold
 * tests with bit-set membership tests on the category levels in data[34] and data[31].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_34_class_16 {
  static final double score0(double[] data) {
    // data[11] != 6.0 is an exact-level test, and a NaN makes it true.
    double pred = (data[43] < 89.84375 ? (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[34]) ? (data[29] < 0.003906250465661287 ? (!GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[31]) ? (data[23] < 0.8750001192092896 ? 0.0F : (data[1] < 886.5 ? (data[68] < 0.5 ? (data[21] < 0.5000000596046448 ? (data[27] < 0.9250000715255737 ? 0.0F : (data[11] < 9.5 ? 1.0F : 0.0F)) : 0.0F) : 0.0F) : (data[11] < 15.5 ? (data[66] < 0.5 ? (data[11] != 6.0 ? 0.0F : 1.0F) : 0.0F) : 0.0F))) : 1.0F) : 0.0F) : 1.0F) : (data[6] < 5.0 ? 1.0F : 0.0F));
    return pred;
  }

  public static final byte[] GRPSPLIT0 = new byte[] {16, 0, 0, 0};

  public static final byte[] GRPSPLIT1 = new byte[] {4, 0, 0, 0};

}
