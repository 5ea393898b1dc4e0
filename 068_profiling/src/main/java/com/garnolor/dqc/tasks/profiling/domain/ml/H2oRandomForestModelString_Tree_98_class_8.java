/*
 * Evaluates a shallow tree returning 0 or 1. A data[49] miss in GRPSPLIT0 returns 0. After that, a
 * data[85] or data[86] of 0.5 or more returns 1.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_98_class_8 {
  static final double score0(double[] data) {
    double pred;
    // The data[32] lookup in the eight-byte GRPSPLIT1 at offset 22 is reached only when data[85]
    // and data[86] are below 0.5 and data[30] is below 0.0234.
    pred = (double)(!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[49]) ? 0.0F : (data[85] < 0.5 ? (data[86] < 0.5 ? (data[30] < 0.02343750186264515 ? (!GenModel.bitSetContains(GRPSPLIT1, 22, (int) data[32]) ? 0.0F :
        1.0F) : 0.0F) : 1.0F) : 1.0F));
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[] {1,0,0,0};
  public static final byte[] GRPSPLIT1 = new byte[] {3,0,1,0,0,0,0,8};
}
