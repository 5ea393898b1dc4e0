/*
 * Maps a feature row to one of eight leaf constants through a nested conditional expression that
 * contains one bit-set membership test.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_58_class_1 {
   static final double score0(double[] data) {
      // A NaN in data[8] satisfies != 10.0 and so takes the left branch.
      double pred = data[8] != 10.0?(data[37] < 2322.5?(!GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[47])?(data[55] < 0.5?(data[37] < 470.5?-0.09601956F:0.04967293F):-0.09584698F):0.07183674F):(data[23] < 0.1406250149011612?-0.095922336F:-0.095665425F)):(data[1] < 997.5?-0.09565632F:0.09319391F);
      return pred;
   }

   public static final byte[] GRPSPLIT0 = new byte[]{(byte)0, (byte)0, (byte)2, (byte)0};
}
