/*
 * Walks one decision tree over the feature array and returns the leaf value 0.0, 0.5 or 1.0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_26_class_7 {
  static final double score0(double[] data) {
    // A NaN feature fails every < test, so it follows the right-hand branch.
    double pred = (data[9] <  30.5 ? 0.0f :(data[1] <  665.5 ? 0.0f :(data[26] <  0.5000000596046448 ?(data[23] <  0.6015625596046448 ? 0.0f :(data[68] <  0.5 ? 0.5f : 1.0f )): 0.0f )));
    return pred;
  }
}
