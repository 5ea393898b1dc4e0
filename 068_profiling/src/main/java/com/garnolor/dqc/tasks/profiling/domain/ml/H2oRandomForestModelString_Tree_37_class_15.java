/*
 * Scores a feature row through a fixed decision tree whose first test asks whether data[8] equals
 * 7. Leaves are float constants widened to the returned double.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_37_class_15 {
   static final double score0(double[] data) {
      // A NaN entry fails every < test and takes the else side, but counts as unequal to 7. A NaN
      // cast by (int) gives 0 before the bit-set lookups.
      double pred = (data[8] != 7.0D?(data[39] < 5.0D?(!GenModel.bitSetContains(GRPSPLIT0, 49, (int)data[31])?(data[7] < 1.8786380290985107D?0.0F:(data[27] < 0.0312500037252903D?(data[71] < 0.5D?(data[39] < 1.5D?0.0F:1.0F):1.0F):0.0F)):1.0F):(data[75] < 0.5D?(data[22] < 0.0016070017591118813D?(data[25] < 0.0625000074505806D?(data[74] < 0.5D?(data[10] < 1.5D?0.0F:(data[12] < 3.0D?(data[37] < 500.5D?1.0F:0.75F):0.0F)):(data[38] < 2.5D?1.0F:0.0F)):(data[25] < 0.2646881341934204D?1.0F:0.0F)):(data[2] < 4018.0D?(data[7] < 1.753395438194275D?0.0F:1.0F):1.0F)):0.0F)):(!GenModel.bitSetContains(GRPSPLIT1, 0, (int)data[45])?0.0F:(data[5] < 9.89159107208252D?0.0F:(data[37] < 937.5D?1.0F:0.6666667F))));
      return pred;
   }

   public static final byte[] GRPSPLIT0 = new byte[]{1};
   /**
    * Tested against the integer part of data[45]; a miss there returns 0.0 at once.
    */
   public static final byte[] GRPSPLIT1 = new byte[]{65, 0, 0, 0};
}
