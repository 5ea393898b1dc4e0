/*
 * Scores one feature row with a fixed decision tree, using bit-set lookups on (int)data[47] and on
 * (int)data[31] at offset 2. A data[8] equal to 7.0 returns 0.008306711 at once.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_93_class_14 {
   static final double score0(double[] data) {
      // Example: data[8] 1, a data[47] hit, data[41] 40 and data[22] 0.001 give -0.06061903.
      double pred = data[8] != 7.0D?(!GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[47])?(data[39] < 9.5D?(!GenModel.bitSetContains(GRPSPLIT1, 2, (int)data[31])?-0.09585489F:-0.09565227F):0.018867524F):(data[41] < 59.0D?(data[22] < 0.002843156922608614D?(data[41] < 38.5D?-0.002968909F:-0.06061903F):-0.095682316F):0.053219054F)):0.008306711F;
      return pred;
   }

   public static final byte[] GRPSPLIT0 = new byte[]{(byte)-1, (byte)-1, (byte)-65, (byte)-2, (byte)-1, (byte)31};
   public static final byte[] GRPSPLIT1 = new byte[]{(byte)-3, (byte)-1, (byte)-1, (byte)111, (byte)-25, (byte)-1, (byte)-9, (byte)1};
}
