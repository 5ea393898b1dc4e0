/*
 * Returns a leaf constant from a fixed tree that branches first on data[0] below 601.5. It reaches
 * a positive leaf only when data[0] is at least 601.5 and data[8] is at least 33.0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_58_class_12 {
   static final double score0(double[] data) {
      // Example: data[0]=700, data[8]=40 and data[1]=500 give 0.09396812.
      double pred = data[0] < 601.5?(data[6] < 39.0?(data[0] < 300.5?(data[9] < 17.5?-0.09566122F:-0.09565397F):(!GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[49])?-0.09565335F:(data[7] < 1.1628152132034302?-0.09565262F:-0.09565357F))):-0.09574107F):(data[8] < 33.0?(data[10] != 2.0?(data[43] < 99.88839721679688?(data[39] < 17.5?-0.09565386F:-0.095654435F):-0.095654964F):-0.09565836F):(data[1] < 997.5?0.09396812F:0.07389745F));
      return pred;
   }

   public static final byte[] GRPSPLIT0 = new byte[]{(byte)-3, (byte)-17, (byte)-3, (byte)-2, (byte)15};
}
