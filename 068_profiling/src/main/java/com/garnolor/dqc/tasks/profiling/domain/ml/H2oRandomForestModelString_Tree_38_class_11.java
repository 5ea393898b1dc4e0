/*
 * Scores a feature row with a fixed tree split first on whether data[8] equals 9.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_38_class_11 {
   static final double score0(double[] data) {
      // With data[8]=9 and data[7]=1.0, data[16]=0.1 falls between 0.0039 and 0.5020 and returns
      // 1.0.
      double pred = (data[8] != 9.0D?(!GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[47])?0.0F:(data[1] < 610.0D?0.0F:1.0F)):(data[7] < 1.4976918697357178D?(data[16] < 0.003906250465661287D?0.57894737F:(data[16] < 0.5019532442092896D?1.0F:0.0F)):0.0F));
      return pred;
   }

   public static final byte[] GRPSPLIT0 = new byte[]{0, 0, 16, 0};
}
