/*
 * Scores one row through a fixed decision tree. A data[5] below about 4.5566 is settled by
 * data[30] alone; otherwise checks on data[1], data[30], data[0], data[77], data[50] and data[43]
 * must pass in turn before 1.0 is possible.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_77_class_16 {
  static final double score0(double[] data) {
    // data[1] is tested twice, and a value below 388.5 ends at 0.0.
    double pred = (data[5] < (double) 4.556636333465576 ?  (data[30] < (double) 0.4423828721046448 ? (float) 0.0 : (float) 1.0) :  (data[1] < (double) 388.5 ? (float) 0.0 :  (data[30] < (double) 0.9960938692092896 ? (float) 0.0 :  (data[0] < (double) 4305.5 ?  (data[77] < (double) 0.5 ?  (data[50] < (double) 0.5 ?  (data[43] < (double) 92.85714721679688 ?  (data[1] < (double) 459.5 ? (data[21] < (double) 0.5000000596046448 ? (float) 1.0 : (float) 0.0) :  (data[12] < (double) 3.0 ? ( (data[6] != (double) 7.0 ? ( (!(GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[47])) ? (float) 0.0 : (float) 1.0)) : (float) 1.0)) : (float) 0.0)) : (float) 0.0) : (float) 0.0) : (float) 0.0) : (float) 0.0))));
    return pred;
  }
  public static final byte[] GRPSPLIT0 = {0,0,8,0};
}
