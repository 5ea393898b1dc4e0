package com.garnolor.dqc.tasks.profiling.domain.ml;

/**
 * Returns 1 or 0 from three thresholds. Rows below 39.5 in data[8] depend only on data[24]. Other
 * rows score 0 only when data[5] is below 67.686935 and data[9] is at least 61.
 */
class H2oRandomForestModelString_Tree_12_class_22 {
   static final double score0(double[] data) {
      double pred = data[8] < 39.5D?(data[24] < 0.7441407442092896D?0.0F:1.0F):(data[5] < 67.68693542480469D?(data[9] < 61.0D?1.0F:0.0F):1.0F);
      return pred;
   }
}
