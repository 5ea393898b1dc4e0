/*
 * Returns one tree's 0 or 1 leaf, split first on data[20] near 0.063.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_8_class_3 {
   static final double score0(double[] data) {
      // On the left, only an exact 3.0 in data[10] together with data[11] not below 15.5 reaches 1
      // there. On the right, data[39] below 31 and data[0] below 2188.5 give 1.
      double pred = data[20] < 0.0634765699505806?(data[37] < 410.5F?(data[95] < 0.5F?(data[23] < 0.8750001192092896?(data[6] < 17.5F?0.0F:(data[10] != 3.0F?0.0F:(data[11] < 15.5F?0.0F:1.0F))):(data[5] < 29.45309066772461?0.0F:(data[21] < 0.5000000596046448?0.0F:1.0F))):1.0F):0.0F):(data[39] < 31.0F?(data[0] < 2188.5F?1.0F:0.0F):0.0F);
      return pred;
   }
}
