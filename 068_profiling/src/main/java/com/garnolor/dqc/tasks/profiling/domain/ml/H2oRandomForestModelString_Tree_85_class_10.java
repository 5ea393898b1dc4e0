/*
 * Yields 1.0 on a single path: fdata[28] not below 0.99023, fdata[37] below 274.5, fdata[30] not
 * below 0.50195, fdata[25] below 0.15855 and fdata[16] below 0.47656. Every other path yields 0.0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_85_class_10 {
  static final double score0(double[] fdata) {
    double pred = ((fdata[ 28 ] < 0.9902344942092896F) ? 0.0F : (fdata[ 37 ] < 274.5F) ? (fdata[ 30 ] < 0.5019531846046448F) ? 0.0F : (fdata[ 25 ] < 0.15855470299720764F) ? (fdata[ 16 ] < 0.4765625596046448F) ? 1.0F : 0.0F : 0.0F : 0.0F );
    return pred;
  }
}
