/*
 * Returns 0.004405286 when column 3 is 86.5 or more, or NaN. Below that, columns 21 and 11 decide
 * between 0 and 1.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_51_class_6 {
  static final double score0(double[] data) {
    double   pred =     (data[ 3 ] < 86.500000)?(data[ 21 ] < 0.7060548067092896)?0.000000f:(data[ 11 ] < 21.500000)?1.000000f:0.000000f:0.004405286f;
    return pred;
  }
}
