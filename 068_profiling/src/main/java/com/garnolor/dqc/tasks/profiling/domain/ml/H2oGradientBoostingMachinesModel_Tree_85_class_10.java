/*
 * Returns a tree leaf value. Slot 3 against 86.5 splits the tree: the lower side uses a bit-set
 * test on slot 47, and the upper side uses only numeric thresholds on slots 23, 26, 7, 2 and 30.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_85_class_10 {
   static final double score0(double[] data) {
      // Example: slot 3 = 100 fails 86.5, slot 23 = 0.5 fails 0.2109375 and slot 30 = 0.8 fails
      // 0.7265626, which returns 0.085107565.
      double pred = data[3] < 86.5?(!GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[47])?(data[10] != 1.0?-0.095653094F:(data[16] < 0.002618750324472785?(data[2] < 78.5?-0.095652185F:-0.09565239F):-0.09565272F)):(data[39] < 33.5?(data[3] < 61.5?(data[37] < 313.5?-0.09565239F:-0.09565221F):(data[9] < 22.5?-0.095652185F:0.0797143F)):(data[41] < 14.5?-0.09565299F:(data[3] < 49.5?-0.09565231F:-0.09565231F)))):(data[23] < 0.2109375298023224?(data[26] < 0.4375000596046448?(data[7] < 1.8930127620697021?(data[2] < 457.5?-0.09565223F:-0.09565224F):-0.09565252F):0.0688343F):(data[30] < 0.7265625596046448?-0.036362145F:0.085107565F));
      return pred;
   }

   public static final byte[] GRPSPLIT0 = new byte[]{-1, -9, -19, -2, -17, 31};
}
