/*
 * Scores a feature row through a fixed decision tree. data[49] is cast to int and checked against
 * two bit sets, and the second set is consulted only after the first one misses.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_92_class_2 {
   static final double score0(double[] data) {
      // Example: a miss on the first set with data[56] at 1.0 returns 0.095654495.
      double pred = !GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[49])?(data[56] < 0.5D?(data[71] < 0.5D?(data[25] < 0.007812500931322575D?(!GenModel.bitSetContains(GRPSPLIT1, 0, (int)data[49])?-0.095654525F:-0.051886678F):(data[29] < 0.5000000596046448D?-0.09565221F:0.071020015F)):(data[9] < 11.5D?(data[41] < 34.5D?-0.095652655F:-0.095652215F):-0.095653564F)):0.095654495F):0.048283186F;
      return pred;
   }

   public static final byte[] GRPSPLIT0 = new byte[]{(byte)0, (byte)16, (byte)0, (byte)0};
   public static final byte[] GRPSPLIT1 = new byte[]{(byte)-1, (byte)-1, (byte)111, (byte)-1, (byte)15};
}
