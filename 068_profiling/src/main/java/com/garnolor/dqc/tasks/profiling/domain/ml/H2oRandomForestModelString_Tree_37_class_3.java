/*
 * Scores a feature row with a fixed tree that splits first on whether data[8] equals 12. Further
 * down, data[8] is read again for a < 17.5 test.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_37_class_3 {
   static final double score0(double[] data) {
      // Example: data[8]=12, data[30]=0.5, data[5]=20 and data[37]=400 pass all three thresholds
      // and return 1.0.
      double pred = (data[8] != 12.0D?(data[28] < 0.9140626192092896D?0.0F:(!GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[48])?(data[8] < 17.5D?(data[24] < 0.2265625298023224D?(data[25] < 0.2343750298023224D?0.0F:(data[7] < 1.6031043529510498D?0.0F:1.0F)):(data[25] < 0.4687500596046448D?1.0F:0.0F)):(data[25] < 0.9375001192092896D?(data[10] < 1.5D?0.0F:0.75F):(data[30] < 0.5000000596046448D?(data[11] < 61.0D?1.0F:0.0F):1.0F))):1.0F)):(data[30] < 0.2021484673023224D?0.0F:(data[5] < 15.226545333862305D?0.0F:(data[37] < 313.5D?0.0F:1.0F))));
      return pred;
   }

   public static final byte[] GRPSPLIT0 = new byte[]{0, 6, 0, 96};
}
