/*
 * Scores a row through one decision tree. data[8] below 4.5 leads to a deep branch using three
 * category bit tables. Larger values lead to a short range check on data[9].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_72_class_2 {
   static final double score0(double[] data) {
      double pred;
      if(data[8] < 4.5D) {
         pred = !GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[47])?(data[8] == 3.0D?(data[9] < 11.5D?0.0F:(data[27] < 0.0390625037252903D?1.0F:0.0F)):(data[22] < 0.009889241307973862D?(data[7] < 1.1689302921295166D?0.0F:(!GenModel.bitSetContains(GRPSPLIT1, 0, (int)data[35])?0.0F:(data[57] < 0.5D?(!GenModel.bitSetContains(GRPSPLIT2, 0, (int)data[48])?0.0F:1.0F):1.0F))):(data[3] < 424.0D?(data[5] < 10.207456588745117D?1.0F:0.0F):0.0F))):1.0F;
      } else {
         // data[9] from 20.5 up to but not including 26.5 is the only band here that can return
         // 1.0, and then only when data[6] is below 9.5.
         pred = data[9] < 20.5D?0.0F:(data[9] < 26.5D?(data[6] < 9.5D?1.0F:0.0F):0.0F);
      }

      return pred;
   }

   public static final byte[] GRPSPLIT0 = new byte[]{0, 0, 64, -128};
   public static final byte[] GRPSPLIT1 = new byte[]{1, 0, 0, 0};
   public static final byte[] GRPSPLIT2 = new byte[]{0, 64, 0, 0};
}
