/*
 * Scores one feature row with a fixed decision tree gated by two bit-set lookups, on (int)data[32]
 * at offset 22 and on (int)data[31] at offset 4. The returned float leaf is widened to double.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_92_class_8 {
   static final double score0(double[] data) {
      // A NaN data[10] passes the != 2.0 test, so it follows the same branch as any value other
      // than 2.0.
      double pred = !GenModel.bitSetContains(GRPSPLIT0, 22, (int)data[32])?(data[10] != 2.0D?(data[71] < 0.5D?(!GenModel.bitSetContains(GRPSPLIT1, 4, (int)data[31])?(data[41] < 15.5D?-0.09565221F:-0.095652245F):0.09551492F):(data[41] < 21.5D?-0.09565242F:(data[1] < 234.5D?-0.0956522F:-0.09565218F))):(data[37] < 937.5D?-0.09565228F:-0.09565242F)):0.09565258F;
      return pred;
   }

   public static final byte[] GRPSPLIT0 = new byte[]{(byte)3, (byte)0, (byte)1, (byte)0, (byte)0, (byte)0, (byte)0, (byte)72};
   public static final byte[] GRPSPLIT1 = new byte[]{(byte)-125, (byte)14, (byte)-30, (byte)33, (byte)-128, (byte)-23, (byte)0, (byte)68, (byte)-40, (byte)78};
}
