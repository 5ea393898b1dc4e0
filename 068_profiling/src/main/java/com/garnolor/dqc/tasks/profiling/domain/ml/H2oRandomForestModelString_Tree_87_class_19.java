/*
 * Returns 1.0 only when data[26] is under 0.0634765699505806, data[8] is at least 7, data[5] is
 * under 11.669909477233887, data[30] is under 0.5000000596046448 and data[46]'s category is in
 * GRPSPLIT0; otherwise returns 0.0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_87_class_19 {
  static final double score0(double[] data) {
    double pred = (data[26] < 0.0634765699505806 ? (data[8] < 7.0F ? 0.0F : (data[5] < 11.669909477233887 ? (data[30] < 0.5000000596046448 ? (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[46]) ? 0.0F : 1.0F) : 0.0F) : 0.0F)) : 0.0F);
    return pred;
  }

  public static final byte[] GRPSPLIT0 = new byte[] {1, 0, 0, 0};
}
