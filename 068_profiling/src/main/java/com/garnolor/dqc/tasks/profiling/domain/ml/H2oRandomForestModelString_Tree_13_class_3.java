/*
 * Scores data with one fixed decision tree: data[5] below 17.89 returns 0, and above it a data[47]
 * group test and numeric splits choose 0 or 1.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_13_class_3 {
   static final double score0(double[] data) {
      // data[25] has a different threshold on each side of the data[5] < 21.38 split; nested
      // data[9] tests mean only values in [52, 99) return 1 on the innermost path.
      double pred = (double)(data[5] < 17.894023895263672D?0.0F:(!GenModel.bitSetContains(GRPSPLIT0, 15, (int)data[47])?(data[5] < 21.384668350219727D?(data[25] < 0.2460937798023224D?0.0F:1.0F):(data[25] < 0.007812500931322575D?0.0F:(data[9] < 99.0D?(data[12] < 4.5D?(data[18] < 0.265500009059906D?(data[25] < 0.4046875536441803D?(data[9] < 52.0D?0.0F:1.0F):1.0F):0.0F):1.0F):0.0F))):1.0F));
      return pred;
   }

   public static final byte[] GRPSPLIT0 = new byte[]{(byte)3, (byte)0, (byte)0, (byte)3};
}
