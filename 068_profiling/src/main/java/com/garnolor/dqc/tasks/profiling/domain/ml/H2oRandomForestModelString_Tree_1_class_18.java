/*
 * Walks a five-test decision tree over data, where data[87] or data[79] at 0.5 or above yields 1.0
 * immediately.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_1_class_18 {
   static final double score0(double[] data) {
      double pred = data[87] < 0.5D?(data[79] < 0.5D?(data[43] < 99.88839721679688D?(data[80] < 0.5D?(data[81] < 0.5D?0.0F:1.0F):1.0F):0.071428575F):1.0F):1.0F;
      return pred;
   }
}
