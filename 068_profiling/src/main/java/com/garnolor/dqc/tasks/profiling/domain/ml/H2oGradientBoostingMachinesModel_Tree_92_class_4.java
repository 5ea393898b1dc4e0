/*
 * Evaluates a fixed decision tree over one feature row. Unless (int)data[31] is in the bit set
 * below, it returns -0.09567052 straight away.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_92_class_4 {
   static final double score0(double[] data) {
      // Example: a hit with data[36] at 1000 returns 0.093312874.
      double pred = !GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[31])?-0.09567052F:(data[36] < 968.5D?(data[37] < 40.5D?(data[37] < 22.5D?(data[36] < 11.5D?-0.09565329F:0.07670796F):0.087796606F):(data[12] < 4.5D?(data[27] < 0.01562500186264515D?-0.07854452F:-0.09565227F):(data[2] < 312.5D?0.08900652F:-0.095652655F))):0.093312874F);
      return pred;
   }

   public static final byte[] GRPSPLIT0 = new byte[]{(byte)-1, (byte)-33, (byte)-81, (byte)-53, (byte)-113, (byte)-9, (byte)-3, (byte)126, (byte)-17, (byte)-1, (byte)7};
}
