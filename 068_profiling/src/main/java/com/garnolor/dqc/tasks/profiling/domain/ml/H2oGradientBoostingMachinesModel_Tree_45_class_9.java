/*
 * Follows one fixed decision tree over a feature row and returns its leaf constant. data[6] equal
 * to 29.0 is the only path to the positive leaf 0.09568842.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_45_class_9 {
   static final double score0(double[] data) {
      double pred =
         data[6] != 29.0
            ? (data[10] != 2.0
               ? (data[42] < 99.90406799316406
                  ? (data[39] < 9.5
                     ? (!GenModel.bitSetContains(GRPSPLIT0, 4, (int)data[31]) ? -0.095670596F : -0.09565317F)
                     : (data[29] < 0.0859375149011612 ? -0.0956569F : -0.0956704F))
                  : -0.09567278F)
               : (data[37] < 937.5 ? -0.09566206F : -0.09568195F))
            : 0.09568842F;
      return pred;
   }

   /**
    * Membership set for data[31], read with offset 4. It is consulted only when data[39] is below
    * 9.5 on the data[6] != 29.0, data[10] != 2.0 path.
    */
   public static final byte[] GRPSPLIT0 = new byte[]{-1, 124, -24, -34, -1, -1, -23, -9, -8, 127};
}
