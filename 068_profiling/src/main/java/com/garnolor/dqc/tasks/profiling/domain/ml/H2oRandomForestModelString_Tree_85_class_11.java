/*
 * Evaluates a numeric-only tree on fdata whose leaves are 0.0, 0.125 or 1.0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_85_class_11 {
  static final double score0(double[] fdata) {
    // Example: fdata[28]=1.0, fdata[37]=500 and fdata[5]=10 give 0.125.
    double pred = ((fdata[ 28 ] < 0.9902344942092896F) ? 0.0F : (fdata[ 37 ] < 995.5F) ? (fdata[ 5 ] < 15.226545333862305F) ? 0.125F : 0.0F : (fdata[ 12 ] < 2.0F) ? (fdata[ 9 ] < 22.5F) ? (fdata[ 7 ] < 0.5097500681877136F) ? 0.0F : (fdata[ 23 ] < 0.5000000596046448F) ? 0.0F : 1.0F : 0.0F : 0.0F );
    return pred;
  }
}
