/*
 * Returns one tree leaf value. A slot 47 level found in GRPSPLIT0 returns 0.063375615; otherwise
 * slot 10, thresholds on slot 16 and an offset-1 bit-set test on slot 31 choose the leaf.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_84_class_5 {
   static final double score0(double[] data) {
      // Slot 16 is tested by two nested thresholds, so a value of 0.002 falls between them into
      // the 0.053741265 leaf.
      double pred = !GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[47])?(data[10] != 2.0?(data[16] < 0.003906250465661287?(data[16] < 0.0005187988863326609?(!GenModel.bitSetContains(GRPSPLIT1, 1, (int)data[31])?-0.095652886F:-0.09565218F):0.053741265F):(data[16] < 0.01168823428452015?(data[8] < 10.5?-0.09565224F:0.09246929F):(data[0] < 996.5?-0.09565219F:-0.095652185F))):(data[37] < 937.5?-0.09565241F:-0.095652714F)):0.063375615F;
      return pred;
   }

   public static final byte[] GRPSPLIT0 = new byte[]{0, 4, 0, 0};
   public static final byte[] GRPSPLIT1 = new byte[]{-1, -17, -17, -9, -2, -2, -1, -1, -1, -1, 3};
}
