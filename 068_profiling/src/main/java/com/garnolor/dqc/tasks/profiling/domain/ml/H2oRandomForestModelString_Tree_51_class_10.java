package com.garnolor.dqc.tasks.profiling.domain.ml;

/**
 * Scores one tree for one class from numeric thresholds alone and returns 0 or 1.
 */
class H2oRandomForestModelString_Tree_51_class_10 {
  static final double score0(double[] data) {
    // Column 8 is narrowed several times on one path: it must be at least 9, then below 14.5 and
    // below 12. So values in [9, 12) give 1 when column 6 is below 33.5.
    double   pred =     (data[ 3 ] < 86.500000)?(data[ 21 ] < 0.1865234524011612)?(data[ 28 ] < 0.9316407442092896)?0.000000f:(data[ 5 ] < 22.339818954467773)?0.000000f:(data[ 3 ] < 82.500000)?0.000000f:(data[ 8 ] < 23.000000)?1.000000f:0.000000f:0.000000f:(data[ 8 ] < 9.000000)?0.000000f:(data[ 24 ] < 0.0722656324505806)?(data[ 2 ] < 390.500000)?(data[ 8 ] < 14.500000)?(data[ 6 ] < 33.500000)?(data[ 8 ] < 12.000000)?1.000000f:0.000000f:1.000000f:(data[ 6 ] < 33.500000)?0.000000f:1.000000f:0.000000f:0.000000f;
    return pred;
  }
}
