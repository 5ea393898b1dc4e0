/*
 * Below the data[26] cut, 1.0 needs data[8] of at least 9, data[66] under 0.5, data[6] exactly 14
 * and a data[47] category in GRPSPLIT0. Above that cut, data[5] and data[6] choose 1.0,
 * 0.037037037 or 0.0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_87_class_10 {
  static final double score0(double[] data) {
    double pred = (data[26] < 0.1840820610523224 ? (data[8] < 9.0F ? 0.0F : (data[66] < 0.5F ? (data[6] < 17.5F ? (data[6] != 14.0F ? 0.0F : (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[47]) ? 0.0F : 1.0F)) : 0.0F) : 0.0F)) : (data[5] < 38.34468078613281 ? (data[8] < 13.5F ? 1.0F : 0.0F) : (data[6] < 43.0F ? 0.037037037F : 0.0F)));
    return pred;
  }

  public static final byte[] GRPSPLIT0 = new byte[] {0, 0, 16, 0};
}
