/*
 * Scores a feature row with a fixed binary tree built from nested conditionals. The set-membership
 * test of data[48] against GRPSPLIT0 sends matching rows straight to 1. Other rows descend
 * threshold tests on data[2], data[5], data[28] and others to a leaf between 0 and 1.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_12_class_14 {
   static final double score0(double[] data) {
      // The row needs at least 77 entries because data[76] is read. Any < test on NaN is false, so
      // a missing value takes the right-hand branch. The (int) cast truncates fractions and turns
      // NaN into 0 before the lookup.
      double pred = !GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[48])?(data[2] < 83.5D?(data[5] < 4.556636333465576D?0.0F:(data[76] < 0.5D?(data[39] < 17.5D?0.0F:(data[41] < 39.0D?(data[39] < 42.5D?(data[8] < 3.5D?1.0F:0.0F):(data[5] < 5.936299800872803D?1.0F:0.0F)):0.055555556F)):1.0F)):(data[28] < 0.003906250465661287D?(data[10] != 2.0D?(data[28] < 0.0005187988863326609D?(data[1] < 2658.5D?0.0F:(data[37] < 3247.0D?(data[12] < 1.5D?1.0F:0.0F):0.0F)):0.0F):(data[74] < 0.5D?(data[37] < 937.5D?0.0F:(data[1] < 2835.5D?0.4F:0.0F)):0.0F)):0.0F)):1.0F;
      return pred;
   }

   /**
    * As a static final field, this table is initialized with the class, so it is ready before
    * score0 can run.
    */
   public static final byte[] GRPSPLIT0 = new byte[]{0, 0, 0, 1};
}
