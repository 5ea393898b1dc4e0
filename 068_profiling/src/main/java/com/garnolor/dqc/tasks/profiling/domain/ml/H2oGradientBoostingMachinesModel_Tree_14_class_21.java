/*
 * Computes a leaf value for one row from a fixed tree dominated by repeated cut points on
 * data[39].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_14_class_21 {
   static final double score0(double[] data) {
      double pred = 0.0F;
      // data[39] is compared at 40.5, 32.5, 21.5 and 48.5, which forms bands. For example, 45.0
      // fails < 40.5 and passes < 48.5, so the result is 0.10266312. A value of 35.0 lands at
      // -0.10738704.
      pred = data[39] < 40.5F?(data[39] < 32.5F?(!GenModel.bitSetContains(GRPSPLIT0, 4, (int)data[31])?(data[39] < 21.5F?(data[71] < 0.5F?-0.09637075F:-0.09936389F):0.06503413F):0.14373705F):-0.10738704F):(data[39] < 48.5F?0.10266312F:(data[38] < 2.5F?(data[4] < 487.5F?0.03301491F:(data[29] < 0.5000000596046448F?-0.096688695F:-0.12671927F)):0.082048714F));
      return pred;
   }

   public static final byte[] GRPSPLIT0 = new byte[]{-61, 46, 16, 36, 1, -56, 0, 68, -104};
}
