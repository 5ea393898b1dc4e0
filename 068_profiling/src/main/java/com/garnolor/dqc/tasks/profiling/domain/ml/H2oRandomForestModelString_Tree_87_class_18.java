/*
 * Returns 0.0 or 1.0 from one fixed decision tree. A data[87] of 0.5 or more gives 1.0. A data[41]
 * under 39 leads into two category tests on data[49], where a GRPSPLIT0 hit returns 1.0. A larger
 * data[41] is decided by cuts on data[29], data[4] and data[23].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_87_class_18 {
  static final double score0(double[] data) {
    double pred = (data[87] < 0.5F ? (data[41] < 39.0F ? (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[49]) ? (!GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[49]) ? 0.0F : (data[25] < 0.01562500186264515 ? (data[16] < 0.0312500037252903 ? (data[71] < 0.5F ? (data[1] < 4252.5F ? 0.0F : (data[50] < 0.5F ? (data[7] < 1.4695122241973877 ? 0.0F : 1.0F) : 0.0F)) : 0.0F) : (data[2] < 2857.5F ? (data[41] < 18.0F ? 0.0F : 1.0F) : 1.0F)) : 0.0F)) : 1.0F) : (data[29] < 0.4296875596046448 ? (data[4] < 4273.5F ? (data[4] < 734.0F ? 0.0F : (data[23] < 0.5000000596046448 ? 1.0F : 0.0F)) : 0.0F) : 0.0F)) : 1.0F);
    return pred;
  }

  public static final byte[] GRPSPLIT0 = new byte[] {68, 8, 0, 32};
  public static final byte[] GRPSPLIT1 = new byte[] {1, 0, 0, 0};
}
