/*
 * Scores one decision tree using only numeric tests, so it needs no bit sets. The leaf returned is
 * one of 0, 0.25, 0.6666667 or 1.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_73_class_17 {
   static final double score0(double[] data) {
      // data[2] = 900 with data[12] = 2 fails both of the first tests and returns 0.
      double pred = data[2] < 865.5D?(data[11] < 9.0D?(data[10] < 0.5D?(data[5] < 8.113272666931152D?0.0F:1.0F):0.0F):(data[42] < 93.85964965820312D?(data[13] < 0.5D?(data[10] != 1.0D?0.0F:(data[30] < 0.9375001192092896D?0.0F:(data[64] < 0.5D?(data[28] < 0.5000000596046448D?0.0F:(data[95] < 0.5D?(data[3] < 163.0D?(data[25] < 0.5000000596046448D?0.0F:1.0F):0.0F):0.0F)):0.0F))):1.0F):0.25F)):(data[12] < 1.5D?(data[78] < 0.5D?(data[28] < 0.5000000596046448D?(data[25] < 0.5000000596046448D?0.0F:(data[29] < 0.1875000149011612D?0.6666667F:0.0F)):(data[25] < 0.8593751192092896D?0.0F:(data[25] < 0.9912110567092896D?0.0F:1.0F))):1.0F):0.0F);
      return pred;
   }
}
