package com.garnolor.dqc.tasks.profiling.domain.ml;

/**
 * Returns 0 only when data[14] and data[24] are both below their thresholds; every other input,
 * NaN included, gives 1.
 */
class H2oRandomForestModelString_Tree_13_class_22 {
   static final double score0(double[] data) {
      double pred = (double)(data[14] < 0.3208008110523224D?(data[24] < 0.7578126192092896D?0.0F:1.0F):1.0F);
      return pred;
   }
}
