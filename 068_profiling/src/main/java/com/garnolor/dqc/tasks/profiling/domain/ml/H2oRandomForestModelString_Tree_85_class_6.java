/*
 * Returns 0 or 1 from a fixed numeric tree; any data[28] below about 0.99 gives 0 at once.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_85_class_6 {
  static final double score0(double[] data) {
    // For example data[28]=1, data[37]=5000, data[0]=6000 and data[9]=40 gives 1, since 5000 is
    // not below 4868 and 40 is not below 33.5.
    double pred = (data[28] <  0.9902344942092896f ? 0.0f : (data[37] <  4868f ? (data[30] <  0.1367187649011612f ? (data[21] <  0.5000000596046448f ? 0.0f : (data[10] <  2f ? 1.0f : 0f)) : 0f) : (data[0] <  6421.5f ? (data[9] <  33.5f ? 0.0f : 1.0f) : 0f)));
    return pred;
  }
}
