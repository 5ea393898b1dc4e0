package com.garnolor.dqc.tasks.profiling.domain.ml;

/**
 * Scores one tree for one class. Columns 10 and 6 are tested for exact equality, so only those
 * exact values follow the equal branch.
 */
class H2oRandomForestModelString_Tree_51_class_15 {
  static final double score0(double[] data) {
    // A NaN in column 10 is unequal to 2, so it takes the first subtree.
    double   pred =     (data[ 10 ] != 2.000000)?(data[ 18 ] < 0.003457031212747097)?(data[ 28 ] < 0.0234375037252903)?0.000000f:(data[ 6 ] < 17.500000)?(data[ 6 ] != 12.000000)?0.000000f:1.000000f:0.000000f:(data[ 1 ] < 333.500000)?0.000000f:(data[ 39 ] < 29.500000)?0.000000f:1.000000f:(data[ 37 ] < 956.500000)?(data[ 95 ] < 0.500000)?(data[ 8 ] < 9.500000)?1.000000f:0.250000f:0.000000f:(data[ 6 ] < 13.500000)?0.000000f:(data[ 12 ] < 3.000000)?1.000000f:0.000000f;
    return pred;
  }
}
