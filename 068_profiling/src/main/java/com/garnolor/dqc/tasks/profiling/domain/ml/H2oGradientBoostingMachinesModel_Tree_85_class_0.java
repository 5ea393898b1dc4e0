/*
 * Returns a tree leaf value. Slot 7 at or above 3.485917 returns 0.028302697; below that, a slot
 * 47 bit-set hit returns 0.095653236 before slots 22 and 10 are read.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_85_class_0 {
   static final double score0(double[] data) {
      double pred = data[7] < 3.485917091369629?(!GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[47])?(data[22] < 0.0033376191277056932?(data[7] < 3.179109573364258?(data[10] < 1.5?-0.095652506F:-0.09565262F):0.054126248F):-0.09565411F):0.095653236F):0.028302697F;
      return pred;
   }

   public static final byte[] GRPSPLIT0 = new byte[]{0, 33, 0, 56};
}
