/*
 * Scores one row through a fixed decision tree that splits first on data[41] at 25.5 and then on
 * data[1] at 222.5. One deep path also consults GRPSPLIT0 for data[47].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_77_class_14 {
  static final double score0(double[] data) {
    // Example: data[41]=10, data[6]=5, data[30]=0 and data[39]=40 give 1.0, while data[6]=7
    // instead gives 0.0.
    double pred = (data[41] < (double) 25.5 ?  (data[6] < (double) 7.0 ? (data[30] < (double) 0.003906250465661287 ? (data[39] < (double) 33.5 ? (float) 0.0 : (float) 1.0) : (float) 0.0) : (float) 0.0) :  (data[1] < (double) 222.5 ? (data[30] < (double) 0.4980469346046448 ? (data[28] < (double) 0.0312500037252903 ? (float) 1.0 : (float) 0.0) : (float) 0.0) :  (data[27] < (double) 0.2695312798023224 ?  (data[2] < (double) 1395.5 ?  (data[23] < (double) 0.5000000596046448 ?  (data[56] < (double) 0.5 ?  (data[7] < (double) 1.0788099765777588 ?  (data[75] < (double) 0.5 ? ( (!(GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[47])) ? (data[72] < (double) 0.5 ? (float) 0.0 : (float) 1.0) : (float) 1.0)) : (float) 0.0) : (float) 0.0) : (float) 0.0) : (float) 0.0) : (data[39] < (double) 746.5 ? (float) 1.0 : (float) 0.0)) : (float) 0.0)));
    return pred;
  }
  public static final byte[] GRPSPLIT0 = {0,0,32,0};
}
