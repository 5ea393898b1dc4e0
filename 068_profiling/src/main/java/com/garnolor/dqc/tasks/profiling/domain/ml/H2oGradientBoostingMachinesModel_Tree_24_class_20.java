/*
 * Returns one decision-tree score for a row from thresholds on columns 59, 22, 1, 37 and 7 and
 * bit-set tests on codes in columns 31 and 47.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_24_class_20 {
   static final double score0(double[] data) {
      // Needs at least 60 values; data[59] of 1.0 with data[7] of 2.0 returns 0.12755847.
      return data[59] < 0.5D ? (!GenModel.bitSetContains(GRPSPLIT0, 4, (int)data[31]) ? (data[22] < 0.0011458334047347307D ? (!GenModel.bitSetContains(GRPSPLIT1, 0, (int)data[47]) ? (data[1] < 937.5D ? -0.095878705F : -0.09623172F) : (data[37] < 4995.0D ? -0.09585528F : -0.0961824F)) : -0.09657721F) : 0.09543222F) : (data[7] < 1.2211147546768188D ? 0.08118593F : 0.12755847F);
   }

   public static final byte[] GRPSPLIT0 = new byte[]{-125, -4, 20, -34, 95, -34, -1, -1, -105, 33};
   public static final byte[] GRPSPLIT1 = new byte[]{63, 111, -9, -2, -1, 7};
}
