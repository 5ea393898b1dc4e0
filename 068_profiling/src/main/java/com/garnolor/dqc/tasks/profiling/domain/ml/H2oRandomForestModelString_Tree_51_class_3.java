package com.garnolor.dqc.tasks.profiling.domain.ml;

/**
 * Scores one tree for one class from numeric thresholds only and returns 0 or 1.
 */
class H2oRandomForestModelString_Tree_51_class_3 {
  static final double score0(double[] data) {
    // Example: data[10]=3, data[8]=20 and data[3]=40 return 1 without looking further.
    double   pred =     (data[ 10 ] < 2.500000)?(data[ 21 ] < 0.1035156399011612)?(data[ 11 ] < 13.500000)?0.000000f:(data[ 1 ] < 222.500000)?(data[ 26 ] < 0.5000000596046448)?(data[ 25 ] < 0.1718750149011612)?0.000000f:1.000000f:0.000000f:0.000000f:(data[ 1 ] < 831.500000)?(data[ 23 ] < 0.8828126192092896)?1.000000f:(data[ 6 ] < 33.500000)?0.000000f:1.000000f:0.000000f:(data[ 8 ] < 19.000000)?0.000000f:(data[ 3 ] < 39.500000)?(data[ 2 ] < 446.500000)?(data[ 9 ] < 44.500000)?1.000000f:(data[ 21 ] < 0.5000000596046448)?0.000000f:1.000000f:0.000000f:1.000000f;
    return pred;
  }
}
