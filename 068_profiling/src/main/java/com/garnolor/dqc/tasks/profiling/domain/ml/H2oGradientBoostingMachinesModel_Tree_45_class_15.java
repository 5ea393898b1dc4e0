/*
 * Returns one fixed decision tree's leaf value for a numeric row, split mostly on data[39].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_45_class_15 {
   static final double score0(double[] data) {
      // data[39] bands: 4.5 to 6.5 gives 0.09914289, 6.5 to 8.5 gives -0.078995116, 8.5 to 11.5
      // gives 0.10481908, and 11.5 to 17.5 gives -0.083329044. Only values below 4.5 reach the
      // data[31] set test.
      double pred = data[39] < 11.5?(data[39] < 8.5?(data[39] < 6.5?(data[39] < 4.5?(!GenModel.bitSetContains(GRPSPLIT0, 3, (int)data[31])?-0.016304435F:-0.06576825F):0.09914289F):-0.078995116F):0.10481908F):(data[39] < 17.5?-0.083329044F:(data[7] < 1.558366060256958?(data[4] < 429.5?-0.09591654F:(data[7] < 1.10098135471344?-0.09566776F:-0.09571977F)):0.08855662F));
      return pred;
   }

   public static final byte[] GRPSPLIT0 = new byte[]{-105, 12, 12, -7, 36, -8, 48, 108, -104, 97};
}
