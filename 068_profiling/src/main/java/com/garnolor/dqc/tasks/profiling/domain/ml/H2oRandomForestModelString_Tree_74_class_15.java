/*
 * Scores a feature array by walking one fixed decision tree written as a single nested conditional
 * expression.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_74_class_15 {
   static final double score0(double[] d) {
      double pred;
      // Example: d[6]=5 and d[71]=1 skip the d[6]==13 branch and return 0.03846154, widened from
      // float to double.
      pred = d[6] != 13.0 ? d[71] < 0.5 ? 0.0F : 0.03846154F : d[16] < 0.0019531252328306437 ? d[28] < 0.5117188096046448 ? d[12] < 2.5 ? d[39] < 57.5 ? d[2] < 892.5 ? d[1] < 174.5 ? 0.0F : 1.0F : d[39] < 11.5 ? d[2] < 982.5 ? 1.0F : 0.0F : 0.0F : 1.0F : 1.0F : 0.0F : 0.0F;
      return pred;
   }
}
