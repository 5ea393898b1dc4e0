package com.garnolor.dqc.tasks.profiling.domain.ml;

/**
 * Scores one tree for one class; the leaves are 0, 0.5625 or 1.
 */
class H2oRandomForestModelString_Tree_51_class_13 {
  static final double score0(double[] data) {
    // Column 25 splits at about 0.992. Below it, columns 11, 9 and 37 decide; above it, only a
    // column 16 value in [0.0273, 0.2029) gives 1.
    double   pred =     (data[ 4 ] < 569.500000)?0.000000f:(data[ 43 ] < 87.24888610839844)?(data[ 25 ] < 0.9921876192092896)?(data[ 11 ] < 9.500000)?0.000000f:(data[ 9 ] < 22.500000)?(data[ 37 ] < 937.500000)?0.562500f:0.000000f:0.000000f:(data[ 16 ] < 0.0273437537252903)?0.000000f:(data[ 16 ] < 0.20291805267333984)?1.000000f:0.000000f:0.000000f;
    return pred;
  }
}
