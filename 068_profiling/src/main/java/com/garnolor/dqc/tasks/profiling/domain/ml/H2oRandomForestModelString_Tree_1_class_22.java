/*
 * Scores a row with one decision tree: data[5] below about 45.01 enters a subtree keyed on
 * data[28], and otherwise data[7] below about 2.12 alone gives 1.0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_1_class_22 {
   static final double score0(double[] data) {
      double pred = data[5] < 45.01337432861328D?(data[28] < 0.9882813692092896D?0.0F:(data[67] < 0.5D?(data[91] < 0.5D?(data[1] < 1202.5D?(data[24] < 0.7500001192092896D?0.0F:1.0F):(data[37] < 2810.0D?1.0F:0.0F)):1.0F):0.0F)):(data[7] < 2.1186861991882324D?1.0F:0.0F);
      return pred;
   }
}
