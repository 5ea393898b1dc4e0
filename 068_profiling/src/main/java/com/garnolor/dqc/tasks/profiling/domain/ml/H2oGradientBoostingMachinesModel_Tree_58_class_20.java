/*
 * Returns a fixed tree's leaf constant by testing data[6] against 10.0 first. It then tests
 * category codes in data[35] and data[32] with offsets 12 and 15, followed by data[4], data[10]
 * and data[1].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_58_class_20 {
   static final double score0(double[] data) {
      // A data[6] equal to 10.0 yields 0.07414167 with no other reads.
      double pred = data[6] != 10.0?(!GenModel.bitSetContains(GRPSPLIT0, 12, (int)data[35])?(!GenModel.bitSetContains(GRPSPLIT1, 15, (int)data[32])?(data[4] < 4273.5?(data[10] != 2.0?-0.09565594F:-0.09566347F):(data[1] < 886.5?-0.09576813F:-0.095656544F)):0.09565998F):0.0956857F):0.07414167F;
      return pred;
   }

   public static final byte[] GRPSPLIT0 = new byte[]{(byte)43, (byte)-112, (byte)52, (byte)8, (byte)-120, (byte)112, (byte)-122};
   public static final byte[] GRPSPLIT1 = new byte[]{(byte)29, (byte)-60, (byte)32, (byte)44, (byte)98, (byte)-24, (byte)12, (byte)-47};
}
