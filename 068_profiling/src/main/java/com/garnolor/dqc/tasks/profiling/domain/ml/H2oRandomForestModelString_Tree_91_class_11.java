/*
 * Scores one row through a fixed decision tree that returns 0.0 for any row with data[29] at or
 * above about 0.00098, or NaN, and otherwise branches on thresholds and one GRPSPLIT0 lookup to
 * 0.0 or 1.0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_91_class_11 {
   public static final byte[] GRPSPLIT0 = new byte[]{0, 0, 16, 0};

   static final double score0(double[] data) {
      // In the data[11] < 15.5 branch, data[37] splits twice: below 2845 the GRPSPLIT0 test
      // decides, while at 4839.5 or more with data[25] under 0.075 the leaf is 1.0.
      double pred = data[29] < 0.0009765626164153218D?(data[50] < 0.5D?(data[12] < 1.5D?(data[52] < 0.5D?(data[41] < 17.5D?(data[2] < 892.5D?0.0F:(data[11] < 15.5D?(data[37] < 2845.0D?(data[28] < 0.5000000596046448D?0.0F:(!GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[47])?0.0F:1.0F)):(data[25] < 0.07500000298023224D?(data[37] < 4839.5D?0.0F:1.0F):0.0F)):0.0F)):0.0F):0.0F):0.0F):(data[16] < 0.0292968787252903D?(data[16] < 0.0014877321664243937D?(data[26] < 0.2187500298023224D?1.0F:0.0F):(data[9] < 22.5D?1.0F:0.0F)):0.0F)):0.0F;
      return pred;
   }
}
