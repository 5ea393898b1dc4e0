/*
 * Evaluates a fixed decision tree over one row of doubles, returning 0.0 or 1.0; two branches
 * depend on GenModel bit-set lookups against the static byte arrays.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_90_class_7 {
   public static final byte[] GRPSPLIT0 = new byte[]{1, 0, 0, 0};
   public static final byte[] GRPSPLIT1 = new byte[]{1, 0, 0, 0, 1};

   static final double score0(double[] data) {
      // data[12] must fall in [2.5, 3.5) to reach the GRPSPLIT1 test, so 3 is the only whole
      // number that gets there.
      double pred = !GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[35])?0.0F:(data[70] < 0.5D?(data[67] < 0.5D?(data[41] < 17.5D?(data[5] < 15.226545333862305D?0.0F:(data[12] < 2.5D?0.0F:(data[12] < 3.5D?(data[71] < 0.5D?(!GenModel.bitSetContains(GRPSPLIT1, 0, (int)data[47])?0.0F:1.0F):0.0F):0.0F))):0.0F):(data[7] < 1.4820365905761719D?0.0F:1.0F)):1.0F);
      return pred;
   }
}
