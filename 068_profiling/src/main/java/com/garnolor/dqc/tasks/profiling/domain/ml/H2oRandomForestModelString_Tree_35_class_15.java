/*
 * Scores one feature row by walking a fixed decision tree of threshold tests and
 * category-membership tests, and returns the leaf value reached, which here is 0, 1 or 0.6. The
 * three byte arrays are the category sets that score0 reads.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_35_class_15 {
   static final double score0(double[] data) {
      // A comparison with NaN is false, so a NaN in data[5] skips the first leaf and moves on to
      // data[8]. For example, data[5]=20, data[8]=5 and data[29]=0.5 give 0.
      double pred = data[5] < 10.780750274658203D?0.0F:(data[8] < 9.0D?(data[29] < 0.9960938692092896D?0.0F:(data[29] < 0.9997864961624146D?1.0F:(data[37] < 157.5D?(!GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[45])?(data[71] < 0.5D?0.0F:1.0F):1.0F):(data[1] < 886.5D?1.0F:(data[72] < 0.5D?(data[0] < 2885.5D?(data[39] < 7.5D?0.0F:0.6F):0.0F):1.0F))))):(!GenModel.bitSetContains(GRPSPLIT1, 0, (int)data[44])?(data[28] < 0.1015625149011612D?(data[12] < 1.5D?0.0F:(!GenModel.bitSetContains(GRPSPLIT2, 0, (int)data[48])?0.0F:(data[12] < 5.0D?(data[11] < 11.0D?1.0F:0.0F):0.0F))):0.0F):1.0F));
      return pred;
   }

   /**
    * These are public static arrays, so changing an element changes how later calls are routed.
    */
   public static final byte[] GRPSPLIT0 = new byte[]{(byte)8, (byte)0, (byte)0, (byte)0};
   public static final byte[] GRPSPLIT1 = new byte[]{(byte)64, (byte)0, (byte)0, (byte)0};
   public static final byte[] GRPSPLIT2 = new byte[]{(byte)1, (byte)0, (byte)0, (byte)0};
}
