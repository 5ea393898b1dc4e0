package com.garnolor.dqc.tasks.profiling.domain.ml;

/**
 * Returns 1 only when column 4 is at least 569.5, column 43 is below 87.25, column 25 is below
 * 0.0039 and column 11 lies in [25.5, 46.5).
 */
class H2oRandomForestModelString_Tree_51_class_12 {
  static final double score0(double[] data) {
    double   pred =     (data[ 4 ] < 569.500000)?0.000000f:(data[ 43 ] < 87.24888610839844)?(data[ 25 ] < 0.003906250465661287)?(data[ 11 ] < 25.500000)?0.000000f:(data[ 11 ] < 46.500000)?1.000000f:0.000000f:0.000000f:0.000000f;
    return pred;
  }
}
