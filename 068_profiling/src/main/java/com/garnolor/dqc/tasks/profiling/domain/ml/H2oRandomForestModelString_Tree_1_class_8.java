/*
 * Evaluates one decision tree that mixes threshold tests, an exact test data[9] != 6.0, and three
 * category-set splits passed different bit offsets.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_1_class_8 {
   static final double score0(double[] data) {
      // A NaN data[9] passes the != 6.0 test and goes on to the GRPSPLIT1 check, while a NaN in
      // any < test takes its else branch.
      double pred = data[37] < 10.5D?(GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[33])?(data[29] < 0.4980469346046448D?1.0F:(data[38] < 1005.5D?(data[86] < 0.5D?(data[9] != 6.0D?(GenModel.bitSetContains(GRPSPLIT1, 44, (int)data[31])?1.0F:0.0F):1.0F):1.0F):(GenModel.bitSetContains(GRPSPLIT2, 22, (int)data[32])?1.0F:0.0F))):0.0F):0.0F;
      return pred;
   }

   public static final byte[] GRPSPLIT0 = new byte[]{(byte)1, (byte)0, (byte)0, (byte)2, (byte)0, (byte)0, (byte)0, (byte)0, (byte)4};
   public static final byte[] GRPSPLIT1 = new byte[]{(byte)1};
   public static final byte[] GRPSPLIT2 = new byte[]{(byte)3, (byte)0, (byte)5};
}
