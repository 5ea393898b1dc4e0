/*
 * Walks a fixed decision tree over one row, splitting first on data[29] near 0.992, and returns
 * 0.0 or 1.0 from whichever leaf the comparisons reach.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_91_class_0 {
   public static final byte[] GRPSPLIT0 = new byte[]{64, 0, 0, 0};

   static final double score0(double[] data) {
      // Example: data[29]=0.995, data[4]=5000 and data[27]=0.7 take the outer else branch and give
      // 1.0.
      double pred = data[29] < 0.9921876192092896D?(data[50] < 0.5D?(data[29] < 0.9805604219436646D?(!GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[48])?(data[10] < 3.5D?0.0F:(data[11] < 30.5D?1.0F:0.0F)):1.0F):(data[30] < 0.01171875186264515D?1.0F:0.0F)):(data[7] < 1.9934436082839966D?0.0F:1.0F)):(data[4] < 3744.5D?0.0F:(data[27] < 0.5000000596046448D?0.0F:1.0F));
      return pred;
   }
}
