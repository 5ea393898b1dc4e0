/*
 * Scores a row with one decision tree. It splits first on data[8] below 1.5, then on thresholds
 * and two category bit tables.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_72_class_16 {
   static final double score0(double[] data) {
      double pred;
      if(data[8] < 1.5D) {
         // (int)data[45] truncates, so a value of 2.9 is looked up as code 2, and NaN becomes code
         // 0.
         pred = !GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[45])?0.0F:(data[5] < 4.556636333465576D?(!GenModel.bitSetContains(GRPSPLIT1, 0, (int)data[34])?0.0F:1.0F):0.0F);
      } else {
         pred = data[42] < 91.48506164550781D?(data[28] < 0.9902344942092896D?0.0F:(data[11] < 10.5D?(data[9] < 23.5D?0.08571429F:0.0F):0.0F)):(data[6] < 5.5D?(data[55] < 0.5D?(data[1] < 443.5D?1.0F:0.0F):1.0F):0.0F);
      }

      return pred;
   }

   public static final byte[] GRPSPLIT0 = new byte[]{7, 0, 0, 0};
   public static final byte[] GRPSPLIT1 = new byte[]{-101, 35, 0, 0};
}
