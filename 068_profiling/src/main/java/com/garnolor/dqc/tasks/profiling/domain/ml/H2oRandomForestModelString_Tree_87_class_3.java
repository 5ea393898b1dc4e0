/*
 * Returns 0.0 or 1.0 from one fixed decision tree. A data[21] under 0.1035156399011612 branches on
 * data[8], including a GRPSPLIT0 test on data[34] and an exact match of 15, and on data[10]. A
 * larger data[21] returns 1.0 unless data[5] is at least 20.561500549316406, data[6] is under 30.5
 * and data[21] is at least 0.6498109102249146.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_87_class_3 {
  static final double score0(double[] data) {
    double pred = (data[21] < 0.1035156399011612 ? (data[8] < 19.0F ? (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[34]) ? 0.0F : (data[25] < 0.2812500298023224 ? 0.0F : (data[8] != 15.0F ? 0.0F : (data[5] < 29.45309066772461 ? 0.0F : 1.0F)))) : (data[10] != 3.0F ? (data[1] < 222.5F ? (data[24] < 0.2656250298023224 ? 0.0F : 1.0F) : 0.0F) : 1.0F)) : (data[5] < 20.561500549316406 ? 1.0F : (data[6] < 30.5F ? (data[21] < 0.6498109102249146 ? 1.0F : 0.0F) : 1.0F)));
    return pred;
  }

  public static final byte[] GRPSPLIT0 = new byte[] {1, 0, 0, 0};
}
