/*
 * Evaluates one fixed decision tree on a feature row using only threshold and equality tests, with
 * no set lookups, and returns a leaf in [0, 1].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_79_class_10 {
  // Walks the decision tree over the feature row and returns the leaf value.
  static final double score0(double[] data) {
    // Example: data[8]=10, data[10]=1, data[38]=1 and data[9]=30 give 1.0 without reading columns
    // 42 or 37. On the other side of the root, the only nonzero leaf is 0.25. Rows need at least
    // 43 entries.
    double pred = (data[ 8] != 10.0F)
      ? ( data[ 26] < 0.1845703423023224F)
         ? 0.0F
         : ( data[ 15] < 0.005859375931322575F)
            ? ( data[ 24] < 0.5000000596046448F)
               ? 0.25F
               : 0.0F
            : 0.0F
      : ( data[ 10] < 2.0F)
         ? ( data[ 38] < 1.5F)
            ? ( data[ 9] < 28.0F)
               ? ( data[ 42] < 93.85964965820312F)
                  ? ( data[ 37] < 625.5F)
                     ? 1.0F
                     : 0.0F
                  : 0.0F
               : 1.0F
            : 1.0F
         : 0.0F
      ;
    return pred;
  }
}
