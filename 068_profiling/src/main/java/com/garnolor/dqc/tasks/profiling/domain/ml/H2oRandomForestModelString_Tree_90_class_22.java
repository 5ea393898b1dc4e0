/*
 * Returns 0.0 unless data[35]'s category is in GRPSPLIT0. Then a data[6] below 44 needs data[23]
 * not below 0.877 and data[47] in GRPSPLIT1, while any other data[6] gives 1.0 when data[7] is
 * below 2.119.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_90_class_22 {
  static final double score0(double[] data) {
    double pred = (float) ((!( GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[35])) ? 0.0f : (data[6] < 44.0f ? (data[23] < 0.8769532442092896f ? 0.0f : (!( GenModel.bitSetContains(GRPSPLIT1, 35, (int) data[47])) ? 0.0f : 1.0f)) : (data[7] < 2.1186861991882324f ? 1.0f : 0.0f))));
    return pred;
  }

  public static final byte[] GRPSPLIT0 = new byte[] { 1, 0, 0, 0, };
  public static final byte[] GRPSPLIT1 = new byte[] { 1, };
}
