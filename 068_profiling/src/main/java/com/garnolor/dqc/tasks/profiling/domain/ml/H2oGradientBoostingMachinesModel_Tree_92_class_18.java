/*
 * Evaluates a fixed decision tree over one feature row and returns the float leaf it reaches,
 * widened to double.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_92_class_18 {
   static final double score0(double[] data) {
      // A data[39] of 120 skips the bit-set tests: it is not below 108 but is below 150.5, giving
      // 0.07717844.
      double pred = data[39] < 108.0D?(!GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[48])?-0.095653564F:(!GenModel.bitSetContains(GRPSPLIT1, 0, (int)data[47])?(data[10] != 2.0D?(data[43] < 99.77679443359375D?-0.0956523F:-0.09565232F):(data[2] < 892.5D?-0.09565229F:-0.095652424F)):0.0830842F)):(data[39] < 150.5D?0.07717844F:-0.09565224F);
      return pred;
   }

   public static final byte[] GRPSPLIT0 = new byte[]{(byte)-19, (byte)-17, (byte)-1, (byte)-2, (byte)1};
   public static final byte[] GRPSPLIT1 = new byte[]{(byte)0, (byte)18, (byte)2, (byte)0};
}
