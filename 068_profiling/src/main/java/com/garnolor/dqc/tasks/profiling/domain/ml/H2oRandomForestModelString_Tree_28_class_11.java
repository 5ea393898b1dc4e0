/*
 * Tree of thresholds that returns 0.0 or 1.0 and splits first on data[16]. Both branches test
 * data[50] against 0.5 near their leaves.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

 class H2oRandomForestModelString_Tree_28_class_11 {
  static final double score0(double[] data) {
    // Example: data[16]=0.5, data[30]=1.0, data[12]=1 and data[50]=1 reach 1.0 without reading
    // data[42].
    double pred = (data[ 16] < 0.00097656262f) ? ((data[  1] < 4983.5f) ? 0.0f : ((data[ 43] < 92.85715f) ? ((data[  5] < 15.226545f) ? ((data[ 50] < 0.5f) ? 0.0f : 1.0f) : 0.0f) : 0.0f)) : ((data[ 30] < 0.99804699f) ? 0.0f : ((data[ 12] < 1.5f) ? ((data[ 50] < 0.5f) ? ((data[ 42] < 93.859650f) ? ((data[ 28] < 0.50000006f) ? 0.0f : ((data[ 37] < 500.5f) ? 0.0f : 1.0f)) : 0.0f) : 1.0f) : 0.0f));
    return pred;
  }

}
