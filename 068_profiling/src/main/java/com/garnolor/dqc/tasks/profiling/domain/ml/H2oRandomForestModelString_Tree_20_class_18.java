/*
 * Evaluates one decision tree split on data[4] at 569.5 and then on data[39] at 101, with
 * category-set tests on data[49] and data[48].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_20_class_18 {
   static final double score0(double[] data) {
      // In the data[39] < 101 branch, a row outside GRPSPLIT1 needs four more tests, ending with
      // data[81] ≥ 0.5, to score 1.0.
      double pred = data[4] < 569.5D?(data[30] < 0.7685548067092896D?0.0F:(GenModel.bitSetContains(GRPSPLIT0, 2, (int)data[49])?1.0F:0.0F)):(data[39] < 101.0D?(GenModel.bitSetContains(GRPSPLIT1, 0, (int)data[48])?1.0F:(data[1] < 4208.5D?0.0F:(data[7] < 1.6699004173278809D?0.0F:(data[11] < 6.5D?0.0F:(data[81] < 0.5D?0.0F:1.0F))))):(data[9] < 6.5D?(data[16] < 0.01953125186264515D?(data[37] < 469.5D?0.0F:1.0F):1.0F):0.0F));
      return pred;
   }

   public static final byte[] GRPSPLIT0 = new byte[]{(byte)17, (byte)2, (byte)0, (byte)72};
   public static final byte[] GRPSPLIT1 = new byte[]{(byte)8, (byte)0, (byte)0, (byte)0};
}
