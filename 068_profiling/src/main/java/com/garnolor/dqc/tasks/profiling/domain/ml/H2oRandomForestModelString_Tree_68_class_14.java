/*
 * Scores the row through a tree rooted at data[5] < 6.3350. The low side tests data[9], data[1],
 * data[3] and bitset membership of data[34] or data[47]. The high side needs data[37] >= 956.5
 * before it can return 0.2857143.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_68_class_14 {
   static final double score0(double[] data) {
      double pred = 0.0F;
      // Example: data[5]=3, data[9]=12, data[1]=100, data[34] in GRPSPLIT0 and data[3]=40 gives
      // 1.0. Inside that branch data[5] is tested again at 5.9499, a cut narrower than the root.
      pred = data[5] < 6.334954738616943
         ? (
            data[9] < 9.5
               ? 0.0F
               : (
                  data[1] < 222.5
                     ? (
                        !GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[34])
                           ? 0.0F
                           : (data[3] < 32.0 ? (data[5] < 5.949895858764648 ? 1.0F : 0.0F) : 1.0F)
                     )
                     : (
                        !GenModel.bitSetContains(GRPSPLIT1, 0, (int)data[47])
                           ? (data[1] < 338.5 ? 0.0F : (data[27] < 0.5000000596046448 ? 1.0F : 0.0F))
                           : 1.0F
                     )
               )
         )
         : (
            data[37] < 956.5
               ? 0.0F
               : (
                  data[89] < 0.5
                     ? (!GenModel.bitSetContains(GRPSPLIT2, 0, (int)data[47]) ? 0.0F : 0.2857143F)
                     : 0.0F
               )
         );
      return pred;
   }

   /**
    * GRPSPLIT0 is read against data[34], while GRPSPLIT1 and GRPSPLIT2 are both read against
    * data[47] but hold different bytes, so each accepts a different set.
    */
   public static final byte[] GRPSPLIT0 = new byte[]{1, 0, 0, 0};
   public static final byte[] GRPSPLIT1 = new byte[]{0, 0, 32, 0};
   public static final byte[] GRPSPLIT2 = new byte[]{0, 0, 0, 1};
}
