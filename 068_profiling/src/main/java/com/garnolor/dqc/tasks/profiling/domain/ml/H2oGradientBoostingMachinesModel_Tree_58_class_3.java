/*
 * Chooses a fixed tree's leaf value for a feature row; because data[95] is read first, every row
 * needs at least 96 elements.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_58_class_3 {
   static final double score0(double[] data) {
      // A data[95] at or above 0.5 returns 0.095805585 at once, without any further tests.
      double pred = data[95] < 0.5?(data[21] < 0.1796875149011612?(data[7] < 3.444169759750366?(data[9] < 44.5?(!GenModel.bitSetContains(GRPSPLIT0, 1, (int)data[47])?-0.09565626F:0.0803972F):0.07139075F):-0.09587747F):(data[65] < 0.5?0.06682038F:-0.09573428F)):0.095805585F;
      return pred;
   }

   public static final byte[] GRPSPLIT0 = new byte[]{(byte)-123, (byte)-64, (byte)64, (byte)31, (byte)-13, (byte)6};
}
