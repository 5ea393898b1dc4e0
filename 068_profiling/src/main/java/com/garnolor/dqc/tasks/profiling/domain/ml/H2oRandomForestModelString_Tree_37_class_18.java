/*
 * Scores a feature row with a fixed tree. data[79], the data[49] bit-set test and data[87] must
 * each take their first branch, or the result is 1.0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_37_class_18 {
   static final double score0(double[] data) {
      // data[49] is tested twice, against GRPSPLIT0 with offset 6 and later against GRPSPLIT1 with
      // offset 0, so both sets apply to the same value.
      double pred = (data[79] < 0.5D?(!GenModel.bitSetContains(GRPSPLIT0, 6, (int)data[49])?(data[87] < 0.5D?(data[42] < 99.90406799316406D?(data[7] < 0.12524253129959106D?(data[37] < 781.5D?0.6666667F:0.0F):(data[16] < 0.01047500129789114D?(data[2] < 3929.0D?0.0F:(!GenModel.bitSetContains(GRPSPLIT1, 0, (int)data[49])?0.0F:(data[27] < 0.9500001072883606D?0.0F:(data[7] < 1.560313105583191D?0.0F:1.0F)))):0.0F)):(data[39] < 65.5D?0.0F:0.4F)):1.0F):1.0F):1.0F);
      return pred;
   }

   public static final byte[] GRPSPLIT0 = new byte[]{33, 0, -128, 4};
   public static final byte[] GRPSPLIT1 = new byte[]{1, 0, 0, 0};
}
