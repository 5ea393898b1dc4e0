/*
 * Scores one row with a deep, one-sided decision tree in which only rows with data[29] below about
 * 0.00098 can reach a 1.0 leaf; all others get 0.0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_91_class_1 {
   public static final byte[] GRPSPLIT0 = new byte[]{0, 16, 0, 0};
   public static final byte[] GRPSPLIT1 = new byte[]{1, 0, 0, 0};

   static final double score0(double[] data) {
      // The innermost test compares data[11] against 6.5 after an earlier bound of 9.5, so 1.0
      // there needs data[11] in [6.5, 9.5).
      double pred = data[29] < 0.0009765626164153218D?(data[52] < 0.5D?(!GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[48])?(data[11] < 9.5D?(data[43] < 87.27678680419922D?(data[68] < 0.5D?(!GenModel.bitSetContains(GRPSPLIT1, 0, (int)data[47])?0.0F:(data[86] < 0.5D?(data[67] < 0.5D?(data[42] < 92.01754760742188D?(data[11] < 6.5D?0.0F:1.0F):0.0F):0.0F):0.0F)):0.0F):0.0F):0.0F):1.0F):1.0F):0.0F;
      return pred;
   }
}
