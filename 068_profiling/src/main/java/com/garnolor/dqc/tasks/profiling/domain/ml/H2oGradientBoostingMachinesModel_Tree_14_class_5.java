/*
 * Computes one tree's leaf value for a row, with the root on an exact-equality test of data[8].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_14_class_5 {
   static final double score0(double[] data) {
      double pred = 0.0F;
      // Only data[8] equal to 13.0 reaches the data[16] split. For example, data[16] = 0.01 gives
      // 0.11565842. Otherwise data[7] below 0.98 returns 0.10989424 before any category test. The
      // three data[47] tests run in order, and the first miss picks its leaf.
      pred = data[8] != 13.0F?(data[7] < 0.9810665249824524F?0.10989424F:(!GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[47])?-0.1012858F:(!GenModel.bitSetContains(GRPSPLIT1, 0, (int)data[47])?-0.09611337F:(!GenModel.bitSetContains(GRPSPLIT2, 0, (int)data[47])?-0.0959906F:-0.09660145F)))):(data[16] < 0.0019531252328306437F?0.024722805F:0.11565842F);
      return pred;
   }

   public static final byte[] GRPSPLIT0 = new byte[]{-65, 47, -1, -1, -1, 15};
   public static final byte[] GRPSPLIT1 = new byte[]{-33, -73, -1, -1, -1, 7};
   public static final byte[] GRPSPLIT2 = new byte[]{-33, -73, -1, -1, -1, 1};
}
