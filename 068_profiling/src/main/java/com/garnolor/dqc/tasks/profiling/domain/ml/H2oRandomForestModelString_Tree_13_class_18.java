/*
 * Scores data with one fixed decision tree, returning leaf values such as 0.71428573, 0.5, 0 or 1.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_13_class_18 {
   static final double score0(double[] data) {
      // data[10] is an equality split: any value other than exactly 2.0, NaN included, yields 0.
      double pred = (double)(data[3] < 565.0D?(data[7] < 0.08871345967054367D?0.71428573F:(data[8] < 5.5D?(data[27] < 0.9921876192092896D?0.0F:(data[1] < 2879.5D?(data[55] < 0.5D?(data[37] < 81.5D?0.0F:(data[8] < 4.5D?(!GenModel.bitSetContains(GRPSPLIT0, 32, (int)data[49])?0.0F:1.0F):1.0F)):0.0F):1.0F)):(data[10] != 2.0D?0.0F:(data[29] < 0.1015625149011612D?0.5F:0.0F)))):(data[5] < 8.113272666931152D?1.0F:0.0F));
      return pred;
   }

   public static final byte[] GRPSPLIT0 = new byte[]{(byte)1};
}
