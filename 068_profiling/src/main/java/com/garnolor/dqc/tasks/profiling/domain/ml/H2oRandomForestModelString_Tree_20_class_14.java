/*
 * Evaluates one decision tree where data[76] at 0.5 or above gives 1.0, and data[39] at 32 selects
 * a short or a deep subtree.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_20_class_14 {
   static final double score0(double[] data) {
      // A data[10] other than 2.0 exits with 0.0, so the 0.33333334 leaf needs data[10] of exactly
      // 2 and data[71] of 0.5 or more.
      double pred = data[76] < 0.5D?(data[39] < 32.0D?(data[10] != 2.0D?0.0F:(data[28] < 0.007812500931322575D?(data[71] < 0.5D?0.0F:0.33333334F):0.0F)):(data[11] < 4.5D?(data[23] < 0.007812500931322575D?(data[7] < 1.0436878204345703D?(GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[48])?1.0F:(data[74] < 0.5D?(data[11] != 2.0D?(data[75] < 0.5D?(data[39] < 40.5D?1.0F:0.0F):0.0F):(data[30] < 0.5000000596046448D?1.0F:0.0F)):0.0F)):0.0F):0.0F):0.0F)):1.0F;
      return pred;
   }

   public static final byte[] GRPSPLIT0 = new byte[]{(byte)0, (byte)0, (byte)0, (byte)1};
}
