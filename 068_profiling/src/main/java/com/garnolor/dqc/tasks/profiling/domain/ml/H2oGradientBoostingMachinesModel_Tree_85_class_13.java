/*
 * Returns a tree leaf value. Slot 10 equal to exactly 2.0 goes to a slot 39 split, and other rows
 * split on slot 16. Both bit sets are read against the truncated level in slot 47.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_85_class_13 {
   static final double score0(double[] data) {
      // When slot 16 is at or above 0.0498047, a slot 47 hit in GRPSPLIT1 then lets slot 30 choose
      // between 0.0956524 and 0.05214086.
      double pred = data[10] != 2.0?(data[16] < 0.0498046949505806?(data[71] < 0.5?(data[41] < 25.5?(!GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[47])?-0.09565226F:-0.095652275F):(data[39] < 97.5?-0.095652334F:-0.09565228F)):(data[41] < 21.5?-0.09565273F:(data[1] < 234.5?-0.09565223F:-0.09565219F))):(!GenModel.bitSetContains(GRPSPLIT1, 0, (int)data[47])?-0.09565275F:(data[30] < 0.6316189765930176?0.0956524F:0.05214086F))):(data[39] < 7.0?-0.095652685F:-0.09565237F);
      return pred;
   }

   public static final byte[] GRPSPLIT0 = new byte[]{-1, -73, -1, -1, -1, 27};
   public static final byte[] GRPSPLIT1 = new byte[]{1, 0, 0, 0};
}
