/*
 * Scores a row with one fixed decision tree whose root tests data[49], truncated to int, against
 * GRPSPLIT0 at offset 33.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_68_class_19 {
   static final double score0(double[] data) {
      // Example: data[49] outside the set, data[10] = 2 and data[37] = 900 give -0.0956533.
      double pred = !GenModel.bitSetContains(GRPSPLIT0, 33, (int)data[49]) ? (data[10] != 2.0D ? (data[71] < 0.5D ? (data[42] < 99.90406799316406D ? (data[39] < 33.5D ? -0.09565299F : -0.0956531F) : -0.09565278F) : (data[41] < 21.5D ? -0.09565457F : (data[75] < 0.5D ? -0.09565248F : -0.095652245F))) : (data[37] < 937.5D ? -0.0956533F : -0.09565478F)) : 0.0956551F;
      return pred;
   }

   public static final byte[] GRPSPLIT0 = new byte[]{1};
}
