/*
 * Runs a chain of tests with one 1.0 leaf, which needs data[5] at 20.56 or more, data[28] at 0.988
 * or more and four further conditions.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_1_class_6 {
   static final double score0(double[] data) {
      double pred = data[5] < 20.561500549316406D?0.0F:(data[28] < 0.9882813692092896D?0.0F:(data[30] < 0.2148437798023224D?(data[21] < 0.5000000596046448D?0.0F:(data[95] < 0.5D?(data[8] < 30.5D?1.0F:0.0F):0.0F)):0.0F));
      return pred;
   }
}
