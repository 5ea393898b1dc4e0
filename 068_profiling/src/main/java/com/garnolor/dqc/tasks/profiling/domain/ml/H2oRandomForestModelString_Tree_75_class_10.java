/*
 * Walks one decision tree split first on d[26]. Its fractional leaf of 0.041666668 needs, among
 * other tests, d[11] at least 9.0 and below 11.0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_75_class_10 {
   static final double score0(double[] d) {
      double pred;
      pred = d[26] < 0.1840820610523224 ? d[11] < 9.0 ? 0.0F : d[29] < 0.003906250465661287 ? d[28] < 0.8085938692092896 ? 0.0F : d[11] < 11.0 ? 0.041666668F : 0.0F : 0.0F : d[1] < 305.5 ? d[2] < 223.5 ? d[8] < 41.5 ? 1.0F : 0.0F : 1.0F : 0.0F;
      return pred;
   }
}
