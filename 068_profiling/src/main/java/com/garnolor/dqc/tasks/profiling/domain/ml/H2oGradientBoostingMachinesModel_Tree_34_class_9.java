/*
 * Returns the leaf value of one fixed decision tree for a row of doubles, using equality tests on
 * data[6] and data[10], thresholds, and bit-set lookups of the level in data[31].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_34_class_9 {
   /**
    * Example: data[6]=29.0 returns 0.09585974. Otherwise data[10]=2.0 with data[37]=500 gives
    * -0.095694914, because 500 < 937.5.
    */
   static final double score0(double[] data) {
      double pred = data[6] != 29.0D ?
               (data[10] != 2.0D ?
                  (data[42] < 99.90406799316406D ?
                        (!GenModel.bitSetContains(GRPSPLIT0, 1, (int)data[31]) ? (data[5] < 15.226545333862305D ? -0.09573188F : -0.09568076F) :
                           (!GenModel.bitSetContains(GRPSPLIT1, 0, (int)data[31]) ? -0.095660105F : -0.09565676F))
                                                                                  : -0.09574254F)
                                             : (data[37] < 937.5D ? -0.095694914F : -0.09575604F))
                            : 0.09585974F;
      return pred;
   }

   // Bit sets of categorical levels used by the group splits
   public static final byte[] GRPSPLIT0 = new byte[]{-3, -25, -25, -9, -2, -1, -1, -1, -1, -2, 3};
   public static final byte[] GRPSPLIT1 = new byte[]{53, -8, -75, 18, 3, -96, -97, 88, -121, 31, 2};
}
