/*
 * Scores data with one fixed decision tree whose leaves are 0 or 1, using group tests on data[48]
 * and data[47].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_14_class_1 {
   static final double score0(double[] data) {
      // Any data[54] not below 0.5 returns 1 at once; with data[0] below 3776, a data[48] level in
      // GRPSPLIT0 also returns 1.
      double pred = (double)(data[54] < 0.5D?(data[0] < 3776.0D?(!GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[48])?(data[71] < 0.5D?(data[1] < 443.5D?0.0F:(!GenModel.bitSetContains(GRPSPLIT1, 0, (int)data[47])?0.0F:(data[8] < 15.5D?(data[27] < 0.9250000715255737D?0.0F:(data[52] < 0.5D?0.0F:1.0F)):0.0F))):0.0F):1.0F):(data[42] < 98.89666748046875D?0.0F:(data[2] < 4855.5D?0.0F:1.0F))):1.0F);
      return pred;
   }

   public static final byte[] GRPSPLIT0 = new byte[]{(byte)0, (byte)16, (byte)0, (byte)0};
   public static final byte[] GRPSPLIT1 = new byte[]{(byte)1, (byte)0, (byte)0, (byte)0};
}
