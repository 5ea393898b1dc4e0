/*
 * Small decision tree over one row: 1.0 needs data[34] in GRPSPLIT0, data[7] failing its
 * threshold, data[24] passing its own and data[6] < 33.5; every other path gives 0.0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_63_class_9 {
  static final double score0(double[] data) {
    double pred = (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[34])) ? 0.0F : (data[7] < 3.31892728805542 ? 0.0F : (data[24] < 0.005859375931322575 ? (data[6] < 33.5 ? 1.0F : 0.0F) : 0.0F) );
    return pred;
  }
  static public final byte[] GRPSPLIT0 = {1, 0, 0, 0};
}
