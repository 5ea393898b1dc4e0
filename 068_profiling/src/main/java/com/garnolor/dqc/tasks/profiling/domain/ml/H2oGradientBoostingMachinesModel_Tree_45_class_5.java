/*
 * Scores one row against a fixed binary decision tree. score0 reads numeric and category columns
 * from data, follows nested conditionals down to a leaf and returns that leaf's constant. The only
 * state is GRPSPLIT0, a constant bit set consulted at the root.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_45_class_5 {
   static final double score0(double[] data) {
      // A NaN in data[49] is cast to 0 and looked up like code 0. A NaN in any < test is false, so
      // it takes the right-hand branch.
      double pred =
         !GenModel.bitSetContains(GRPSPLIT0, 3, (int)data[49])
            ? (data[16] < 0.0019531252328306437F
               ? (data[10] != 1.0
                  ? (data[30] < 0.7968751192092896F
                     ? (data[1] < 860.5F ? -0.095659845F : -0.09567812F)
                     : -0.09572902F)
                  : (data[27] < 0.9921876192092896F
                     ? (data[39] < 17.5F ? -0.09565854F : -0.095670275F)
                     : (data[37] < 157.5F ? -0.09615427F : -0.09570517F)))
               : (data[9] < 17.5F
                  ? (data[16] < 0.03318750113248825F
                     ? (data[8] < 8.5F ? -0.09566107F : -0.09566371F)
                     : (data[3] < 68.5F ? -0.09565841F : -0.095654964F))
                  : (data[9] < 22.5F ? 0.095754944F : -0.09565926F)))
            : 0.09303546F;
      return pred;
   }

   /**
    * This is the root membership set for data[49], read with offset 3. Codes in it go straight to
    * the 0.09303546 leaf.
    */
   public static final byte[] GRPSPLIT0 = new byte[]{1, 4, -51, -111};
}
