/*
 * Returns a tree leaf value. A slot 44 level in GRPSPLIT0 returns 0.09565299; for other rows, slot
 * 10 and a bit-set test on slot 31 gate further numeric thresholds.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_84_class_8 {
   static final double score0(double[] data) {
      // GRPSPLIT1 is read with offset 27, so 27 is subtracted from the slot 31 level before the
      // bit lookup.
      double pred = !GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[44])?(data[10] != 2.0?(!GenModel.bitSetContains(GRPSPLIT1, 27, (int)data[31])?(data[71] < 0.5?(data[5] < 15.226545333862305?-0.09565232F:-0.0956522F):(data[41] < 17.5?-0.09565278F:-0.09565223F)):0.09565239F):(data[37] < 937.5?-0.095652424F:-0.09565273F)):0.09565299F;
      return pred;
   }

   public static final byte[] GRPSPLIT0 = new byte[]{0, -58, 4, 0};
   public static final byte[] GRPSPLIT1 = new byte[]{1, 0, 2, 0, 0, 0, 12};
}
