/*
 * Scores one feature row through a fixed binary decision tree and returns the leaf value reached,
 * widened from float to double; the two byte tables hold the category sets tested at two of its
 * splits.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_44_class_7 {
   static final double score0(double[] data) {
      // Reads up to data[67], so the row needs at least 68 entries. A NaN in data[67] fails the <
      // test and returns 0.071889915 at once.
      double pred = data[67] < 0.5?(!GenModel.bitSetContains(GRPSPLIT0, 3, (int)data[47])?(data[10] != 2.0?(data[7] < 1.5446579456329346?(!GenModel.bitSetContains(GRPSPLIT1, 1, (int)data[31])?-0.09567582F:-0.0956536F):(data[7] < 2.0788955688476562?0.07635985F:-0.09566904F)):-0.0956809F):0.086408995F):0.071889915F;
      return pred;
   }

   /**
    * Tested against data[47] cast to int, with 3 as the offset argument.
    */
   public static final byte[] GRPSPLIT0 = new byte[]{33, 0, 16, 108, 64, 1};
   public static final byte[] GRPSPLIT1 = new byte[]{-3, -25, -17, -1, -10, -1, -1, -1, -1, -1, 3};
}
