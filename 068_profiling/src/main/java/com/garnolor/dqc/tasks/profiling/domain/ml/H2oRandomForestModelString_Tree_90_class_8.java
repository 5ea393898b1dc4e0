/*
 * Returns 1.0 for rows whose truncated data[46] is in GRPSPLIT0; other rows descend a short tree
 * of threshold and bit-set tests to a 0.0 or 1.0 leaf.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_90_class_8 {
   public static final byte[] GRPSPLIT0 = new byte[]{64, 12, 0, 0};
   /**
    * Unlike the other sets here, this one is looked up with offset 80 rather than 0.
    */
   public static final byte[] GRPSPLIT1 = new byte[]{25};
   public static final byte[] GRPSPLIT2 = new byte[]{1, 0, 0, 0};

   static final double score0(double[] data) {
      double pred = !GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[46])?(data[38] < 252.5D?(!GenModel.bitSetContains(GRPSPLIT1, 80, (int)data[32])?0.0F:1.0F):(!GenModel.bitSetContains(GRPSPLIT2, 0, (int)data[34])?0.0F:(data[56] < 0.5D?1.0F:0.0F))):1.0F;
      return pred;
   }
}
