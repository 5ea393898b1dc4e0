/*
 * Returns 0.9230769 only when data[6] equals 11, data[45]'s code is in GRPSPLIT0 and data[11] is
 * below 9.5; every other row returns 0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_81_class_19 {
   static final double score0(double[] data) {
      double pred = (double)(data[6] == 11.0D?(!GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[45])?0.0F:(data[11] < 9.5D?0.9230769F:0.0F)):0.0F);
      return pred;
   }

   public static final byte[] GRPSPLIT0 = new byte[]{(byte)1, (byte)0, (byte)0, (byte)0};
}
