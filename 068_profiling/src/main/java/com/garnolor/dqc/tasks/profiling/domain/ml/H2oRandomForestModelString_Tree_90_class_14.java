/*
 * A fixed decision tree with leaves 0, 0.05263158, 0.25, 0.5 and 1, where three byte tables give
 * the category sets tested on data[47] and data[48].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_90_class_14 {
  static final double score0(double[] data) {
    // Any data[76] not below 0.5, NaN included, returns 1.0. For example, data[76] 0, data[39] 40,
    // data[48] outside GRPSPLIT2, data[2] 10 and data[40] 3 gives 1.0.
    double pred = (float) ((data[76] < 0.5f) ? (data[39] < 32.0f ? (data[29] < 0.9941407442092896f ? 0.0f : (!( GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[47])) ? 0.0f : (data[10] < 1.5f ? 0.0f : (data[39] < 11.5f ? 0.05263158f : (!( GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[48])) ? 0.0f : 0.5f))))) : (!( GenModel.bitSetContains(GRPSPLIT2, 0, (int) data[48])) ? (data[2] < 223.5f ? (data[40] != 3.0f ? (data[41] < 39.0f ? (data[41] < 32.5f ? (data[30] < 0.27500003576278687f ? (data[2] < 86.0f ? 1.0f : 0.0f) : 0.0f) : 0.0f) : 0.0f) : (data[2] < 13.0f ? 1.0f : (data[71] < 0.5f ? 0.0f : 0.25f))) : 0.0f) : 1.0f))
    : 1.0f);
    return pred;
  }

  public static final byte[] GRPSPLIT0 = new byte[] { 0, 0, 0, 1, };
  public static final byte[] GRPSPLIT1 = new byte[] { 1, 0, 0, 0, };
  public static final byte[] GRPSPLIT2 = new byte[] { 0, 0, 0, 1, };
}
