/*
 * Scores one tree for one class using numeric thresholds alone, so no byte sets are needed; the
 * leaves are 0, 1 or 0.6666667.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_51_class_0 {
  static final double score0(double[] data) {
    // Example: data[10]=3, data[8]=25 and data[12]=7 skip the whole left subtree and reach the
    // 0.6666667 leaf.
    double   pred =     (data[ 10 ] < 2.500000)?(data[ 18 ] < 0.05588867515325546)?(data[ 28 ] < 0.003906250465661287)?0.000000f:(data[ 24 ] < 0.007812500931322575)?(data[ 30 ] < 0.8125001192092896)?(data[ 27 ] < 0.9531251192092896)?0.000000f:(data[ 8 ] < 15.500000)?(data[ 6 ] < 17.500000)?(data[ 28 ] < 0.5766602158546448)?1.000000f:0.000000f:0.000000f:0.000000f:0.000000f:0.000000f:1.000000f:(data[ 8 ] < 19.000000)?1.000000f:(data[ 12 ] < 6.000000)?0.000000f:0.6666667f;
    return pred;
  }
}
