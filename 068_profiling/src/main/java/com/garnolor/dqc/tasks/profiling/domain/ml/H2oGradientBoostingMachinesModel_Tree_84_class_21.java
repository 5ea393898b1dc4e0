/*
 * Returns a tree leaf value. Slot 41 equal to exactly 2.0 returns 0.062294155 at once; otherwise
 * thresholds on slots 9 and 39 route the row.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_84_class_21 {
   static final double score0(double[] data) {
      // Example: slot 41 = 10, slot 9 = 7 passes 7 < 9.5, fails 7 < 6.5 and returns -0.09595864.
      double pred = data[41] != 2.0?(data[9] < 9.5?(data[9] < 6.5?(data[41] < 20.5?(data[39] < 18.5?-0.0956522F:-0.09565233F):-0.0956637F):-0.09595864F):(data[39] < 37.5?(data[39] < 25.5?(data[10] != 2.0?0.026244735F:-0.095662795F):-0.0957852F):(data[41] < 17.5?0.08148061F:(!GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[47])?0.009298854F:0.022563381F)))):0.062294155F;
      return pred;
   }

   public static final byte[] GRPSPLIT0 = new byte[]{1, 64, 0, 0};

}
