/*
 * Chooses a leaf value from a fixed tree split mainly on data[39], cut at 4.5, 6.5, 8.5, 11.5,
 * 17.5 and 395.5. Further tests use data[7], data[4] and a category code from data[31].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_58_class_15 {
   static final double score0(double[] data) {
      // Example: data[39]=7 gives -0.06366856.
      double pred = data[39] < 11.5?(data[39] < 8.5?(data[39] < 6.5?(data[39] < 4.5?(!GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[31])?0.08918526F:-0.024189277F):0.09266468F):-0.06366856F):0.096092686F):(data[39] < 17.5?-0.07405275F:(data[7] < 1.558366060256958?(data[4] < 429.5?-0.09572242F:(data[39] < 395.5?-0.095656686F:-0.09566589F)):0.079865105F));
      return pred;
   }

   public static final byte[] GRPSPLIT0 = new byte[]{(byte)-1, (byte)-17, (byte)106, (byte)-18, (byte)-65, (byte)-33, (byte)-49, (byte)-5, (byte)-49, (byte)-4, (byte)3};
}
