/*
 * Maps one row to 0.0 or 1.0 through threshold splits led by data[24], with data[21] and data[5]
 * steering the lower-value side.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_91_class_3 {
   static final double score0(double[] data) {
      // data[11] is tested for equality: only exactly 15.0 continues to the data[6] test, and NaN
      // counts as unequal and gives 0.0.
      double pred = data[24] < 0.0712890699505806D?(data[21] < 0.1513672024011612D?(data[5] < 40.12300109863281D?(data[11] != 15.0D?0.0F:(data[6] < 17.5D?0.0F:1.0F)):(data[30] < 0.5117188096046448D?1.0F:0.0F)):(data[5] < 29.45309066772461D?(data[65] < 0.5D?(data[37] < 547.5D?1.0F:0.0F):0.0F):1.0F)):(data[26] < 0.5585938096046448D?(data[27] < 0.6699219942092896D?0.0F:1.0F):0.0F);
      return pred;
   }
}
