/*
 * Returns the leaf value of one fixed decision tree. A data[56] of 0.5 or more, or NaN, returns
 * 0.09622697, and below it a level of data[49] in GRPSPLIT0 returns 0.035617623.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_35_class_2 {
   /**
    * data[25] is tested at 0.01953125 and again at 0.01126803 on the data[1] < 1551.5 path.
    */
   static final double score0(double[] data) {
      double pred = data[56] < 0.5D ?
         (!GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[49]) ?
            (data[25] < 0.01953125186264515D ?
               (data[1] < 1551.5D ? (data[25] < 0.011268030852079391D ? -0.095849745F : 0.07556567F) : (data[30] < 0.9531251192092896D ? -0.09646213F : -0.09570739F))
               : (data[27] < 0.5039063096046448D
                  ? 0.059431985F
                  : (data[5] < 24.568410873413086D ? -0.095683694F : -0.09578258F)))
                  : 0.035617623F)
                            : 0.09622697F;
      return pred;
   }

   // Bit set of categorical levels used by the group split
   public static final byte[] GRPSPLIT0 = new byte[]{0, 16, 2, 0};
}
