/*
 * Scores a row with one threshold-only decision tree. The 0.5 leaf needs all four of these:
 * data[5] at least 22.339818954467773, data[7] below 1.0019402503967285, data[8] at least 13.5,
 * and data[30] at least 0.6289063096046448.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_73_class_10 {
   static final double score0(double[] data) {
      return data[5] < 22.339818954467773D?(data[11] < 9.0D?0.0F:(data[1] < 222.5D?(data[11] == 10.0D?(data[28] < 0.8750001192092896D?0.0F:1.0F):0.0F):0.0F)):(data[7] < 1.0019402503967285D?(data[8] < 13.5D?(data[30] < 0.2890625298023224D?0.0F:1.0F):(data[30] < 0.6289063096046448D?(data[37] < 313.5D?(data[50] < 0.5D?0.0F:1.0F):0.0F):0.5F)):0.0F);
   }
}
