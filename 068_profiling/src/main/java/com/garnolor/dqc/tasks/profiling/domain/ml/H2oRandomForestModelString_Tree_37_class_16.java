/*
 * Scores a feature row with a fixed decision tree whose root tests data[8] below 1.5. Two bit-set
 * tests gate its middle branch.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_37_class_16 {
   static final double score0(double[] data) {
      // Example: data[8]=1, data[1]=60 and data[5]=3 skip the data[29] test and return 1.0 from
      // the data[5] check.
      double pred = (data[8] < 1.5D?(data[1] < 56.5D?(data[29] < 0.5000000596046448D?1.0F:0.0F):(data[5] < 4.556636333465576D?1.0F:0.0F)):(data[41] < 13.0D?(!GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[34])?0.0F:(data[8] < 10.5D?(data[39] < 17.5D?(data[55] < 0.5D?0.0F:(data[53] < 0.5D?1.0F:0.0F)):(!GenModel.bitSetContains(GRPSPLIT1, 0, (int)data[48])?0.0F:(data[43] < 92.85714721679688D?0.0F:(data[6] < 4.5D?1.0F:0.0F)))):0.0F)):(data[30] < 0.4765625596046448D?0.0F:0.5F)));
      return pred;
   }

   /**
    * Holds the same bytes as GRPSPLIT1, but is read for data[34] rather than data[48].
    */
   public static final byte[] GRPSPLIT0 = new byte[]{1, 0, 0, 0};
   public static final byte[] GRPSPLIT1 = new byte[]{1, 0, 0, 0};
}
