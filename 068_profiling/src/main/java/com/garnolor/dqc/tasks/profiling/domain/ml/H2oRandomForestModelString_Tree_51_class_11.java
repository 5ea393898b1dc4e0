package com.garnolor.dqc.tasks.profiling.domain.ml;

/**
 * Scores one tree for one class. Column 4 below 569.5 returns 0 at once, and only one leaf gives
 * 1, reached through the tests on columns 43, 25, 9, 7, 23 and 27.
 */
class H2oRandomForestModelString_Tree_51_class_11 {
  static final double score0(double[] data) {
    double   pred =     (data[ 4 ] < 569.500000)?0.000000f:(data[ 43 ] < 87.24888610839844)?(data[ 25 ] < 0.003906250465661287)?(data[ 9 ] < 11.500000)?0.000000f:(data[ 7 ] < 1.0019402503967285)?(data[ 23 ] < 0.5000000596046448)?0.000000f:(data[ 27 ] < 0.5250000357627869)?0.000000f:1.000000f:0.000000f:0.000000f:0.000000f;
    return pred;
  }
}
