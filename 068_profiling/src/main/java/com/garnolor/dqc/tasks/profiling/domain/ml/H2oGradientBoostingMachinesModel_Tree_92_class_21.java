/*
 * Scores one feature row with a fixed decision tree whose root needs (int)data[48] to be in a bit
 * set. A miss returns -0.095672384 without reading anything else.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_92_class_21 {
   static final double score0(double[] data) {
      // Example: a root hit with data[9] 20, data[5] 7 and data[2] 100 ends at 0.09546105.
      double pred = !GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[48])?-0.095672384F:(data[9] < 9.5D?(data[39] < 65.5D?(data[42] < 99.08854675292969D?(!GenModel.bitSetContains(GRPSPLIT1, 1, (int)data[31])?-0.0956524F:-0.095652185F):-0.09565648F):-0.09581583F):(data[5] < 8.113272666931152D?(data[5] < 5.956636428833008D?-0.043158878F:(data[2] < 72.5D?0.036226638F:0.09546105F)):(data[71] < 0.5D?(data[27] < 0.01562500186264515D?-0.09565482F:-0.09565285F):-0.09566074F)));
      return pred;
   }

   public static final byte[] GRPSPLIT0 = new byte[]{(byte)127, (byte)63, (byte)-1, (byte)-2, (byte)1};
   public static final byte[] GRPSPLIT1 = new byte[]{(byte)-1, (byte)-1, (byte)-9, (byte)-1, (byte)-1, (byte)-1, (byte)-1, (byte)-1, (byte)-9, (byte)-1, (byte)3};
}
