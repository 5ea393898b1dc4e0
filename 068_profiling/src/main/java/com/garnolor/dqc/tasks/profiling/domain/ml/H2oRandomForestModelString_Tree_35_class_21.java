/*
 * A tree of threshold tests only, whose leaves include the fractions 0.5 and 0.875 as well as 0
 * and 1. A data[5] of 7.224 or more returns 0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_35_class_21 {
   static final double score0(double[] data) {
      // data[8] is split twice, at 3.0 and at 3.5, so only values in [3, 3.5) reach the deeper
      // data[25] and data[71] tests.
      double pred = data[5] < 7.224113941192627D?(data[8] < 3.0D?(data[7] < 1.1376197338104248D?(data[71] < 0.5D?0.0F:(data[8] < 1.5D?1.0F:(data[0] < 636.0D?0.5F:0.0F))):1.0F):(data[37] < 40.5D?0.0F:(data[8] < 3.5D?(data[25] < 0.1093750149011612D?(data[71] < 0.5D?(data[55] < 0.5D?(data[3] < 43.5D?(data[1] < 291.0D?1.0F:0.0F):1.0F):0.0F):(data[39] < 49.5D?(data[5] < 5.979290962219238D?(data[39] < 40.5D?0.0F:1.0F):1.0F):0.875F)):0.0F):0.0F))):0.0F;
      return pred;
   }
}
