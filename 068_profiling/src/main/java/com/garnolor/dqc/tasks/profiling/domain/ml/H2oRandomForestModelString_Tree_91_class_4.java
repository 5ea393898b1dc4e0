/*
 * Scores one row through a tree with six bit-set lookups on different entries; data[83] picks
 * between a single GRPSPLIT5 test and a long chain where each lookup either exits early or narrows
 * the row toward a 0.0 or 1.0 leaf.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_91_class_4 {
   public static final byte[] GRPSPLIT0 = new byte[]{0, 0, -128, 0};
   public static final byte[] GRPSPLIT1 = new byte[]{0, 0, 0, 34};
   /**
    * GRPSPLIT2 is seven bytes and is queried at offset 23, while the other sets here use offset 0.
    */
   public static final byte[] GRPSPLIT2 = new byte[]{-123, 0, 0, 0, 0, 0, 9};
   public static final byte[] GRPSPLIT3 = new byte[]{1, 0, 0, 0};
   public static final byte[] GRPSPLIT4 = new byte[]{9, 0, 0, 0};
   public static final byte[] GRPSPLIT5 = new byte[]{1, 0, 0, 0};

   static final double score0(double[] data) {
      // In the long chain, a GRPSPLIT0, GRPSPLIT1 or GRPSPLIT2 hit returns 1.0 at once; the
      // data[8] != 2.0 test sends NaN and every value but exactly 2.0 to 0.0.
      double pred = data[83] < 0.5D?(!GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[49])?(data[29] < 0.9921876192092896D?0.0F:(!GenModel.bitSetContains(GRPSPLIT1, 0, (int)data[34])?(!GenModel.bitSetContains(GRPSPLIT2, 23, (int)data[31])?(!GenModel.bitSetContains(GRPSPLIT3, 0, (int)data[33])?0.0F:(!GenModel.bitSetContains(GRPSPLIT4, 0, (int)data[47])?0.0F:(data[59] < 0.5D?(data[71] < 0.5D?(data[9] < 40.5D?(data[8] != 2.0D?0.0F:(data[4] < 75881.5D?(data[41] < 9.5D?0.0F:1.0F):0.0F)):1.0F):0.0F):(data[7] < 1.5852251052856445D?1.0F:0.0F)))):1.0F):1.0F)):1.0F):(!GenModel.bitSetContains(GRPSPLIT5, 0, (int)data[48])?0.0F:1.0F);
      return pred;
   }
}
