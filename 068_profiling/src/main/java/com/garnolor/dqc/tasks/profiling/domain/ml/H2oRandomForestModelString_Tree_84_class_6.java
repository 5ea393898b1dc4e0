/*
 * Evaluates a 0/1 decision tree that uses numeric thresholds only, so it needs no bit sets.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_84_class_6 {
  static final double score0(double[] fdata) {
    // The 1.0 leaf under fdata[37] < 4877.5 also requires fdata[37] to be below 916.5.
    double pred = ((fdata[ 23 ] < 0.9858399629592896F) ? 0.0F : (fdata[ 66 ] < 0.5F) ? 
        (fdata[ 37 ] < 4877.5F) ? (fdata[ 2 ] < 892.5F) ? 0.0F : (fdata[ 25 ] < 0.01562500186264515F) ? 0.0F : (fdata[ 37 ] < 916.5F) ? 1.0F : 0.0F : (fdata[ 25 ] < 0.0742187574505806F) ? 0.0F : (fdata[ 89 ] < 0.5F) ? 1.0F : 0.0F : 1.0F );
    return pred;
  }
}
