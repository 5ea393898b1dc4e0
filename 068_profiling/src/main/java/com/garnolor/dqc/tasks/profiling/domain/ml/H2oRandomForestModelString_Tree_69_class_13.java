/*
 * Scores one row of data with a fixed decision tree, returning 0, 0.14285715 or 1.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_69_class_13 {
  static final double score0(double[] data) {
    double pred;
    // E.g. data[26]=0.5, data[12]=1, data[25]=0.8 and data[29]=0.1 give 0.14285715.
    pred = (double)data[26] < 0.9902344942092896D ? ((double)data[12] < 1.5D ? ((double)data[25] < 0.7636719942092896D ? 0.0F : ((double)data[29] < 0.1835937649011612D ? 0.14285715F : 1.0F)) : 0.0F) : ((double)data[39] < 3.0D ? ((double)data[5] < 27.674774169921875D ? 1.0F : 0.0F) : 0.0F);
    return pred;
  }
}
