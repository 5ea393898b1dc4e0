/*
 * Scores the row through a tree that splits on data[1] at 997.5 and then on data[37] at 4995.
 * Three separate nodes test membership of the truncated data[47] in a bitset. Leaves are 0.0, 1.0
 * or 0.33333334.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_68_class_11 {
   static final double score0(double[] data) {
      double pred = 0.0F;
      // Example: data[1]=2000, data[37]=6000, data[50]=0 and data[25]=0.005, with data[47] in
      // GRPSPLIT2, gives 1.0. Float leaves widen to double, so 0.33333334F comes back as about
      // 0.3333333433.
      pred = data[1] < 997.5
         ? (data[23] < 0.9853516817092896 ? 0.0F : (!GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[47]) ? 0.0F : 0.33333334F))
         : (
            data[37] < 4995.0
               ? (
                  data[6] < 13.5
                     ? (
                        data[5] < 8.113272666931152
                           ? 0.0F
                           : (data[28] < 0.5000000596046448 ? 0.0F : 1.0F)
                     )
                     : (
                        data[9] < 22.5
                           ? (data[11] < 15.5 ? (!GenModel.bitSetContains(GRPSPLIT1, 0, (int)data[47]) ? 0.0F : 1.0F) : 0.0F)
                           : 0.0F
                     )
               )
               : (
                  data[50] < 0.5
                     ? (
                        data[25] < 0.01171875186264515
                           ? (!GenModel.bitSetContains(GRPSPLIT2, 0, (int)data[47]) ? 0.0F : 1.0F)
                           : 0.0F
                     )
                     : 1.0F
               )
         );
      return pred;
   }

   /**
    * GRPSPLIT0, GRPSPLIT1 and GRPSPLIT2 hold the same bytes, so all three data[47] tests accept
    * the same values; each node reads its own array.
    */
   public static final byte[] GRPSPLIT0 = new byte[]{0, 0, 16, 0};
   public static final byte[] GRPSPLIT1 = new byte[]{0, 0, 16, 0};
   public static final byte[] GRPSPLIT2 = new byte[]{0, 0, 16, 0};
}
