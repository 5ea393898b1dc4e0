/*
 * Returns 0 for any row with data[30] below its first cutoff. Other rows split on data[5], further
 * data[30] thresholds, data[11] and data[2] to reach a 0 or 1 leaf.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_18_class_10 {
  static final double score0(double[] data) {
    // Example: data[30]=0.95 and data[5]=20 pass three not-below tests, then fail the fourth, and
    // return 0.0.
    double pred = (float)( (! (data[30] < 0.5209961533546448) ? (! (data[5] < 19.672340393066406) ? (! (data[30] < 0.6566515564918518) ? (! (data[30] < 0.9369634389877319) ? 0.0F : 1.0F) : (! (data[11] < 21.5) ? 0.0F : 1.0F)) : (! (data[11] < 9.5) ? (! (data[2] < 223.5) ? 0.0F : (! (data[5] < 14.935419082641602) ? 0.0F : 1.0F)) : 0.0F)) : 0.0F));
    return pred;
  }
}
