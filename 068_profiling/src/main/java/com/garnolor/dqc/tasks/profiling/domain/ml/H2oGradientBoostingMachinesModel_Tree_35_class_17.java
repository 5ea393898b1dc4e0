/*
 * Returns the leaf value of one fixed decision tree over a row of doubles. The root checks the
 * level in data[47] against GRPSPLIT0. Outside it, the path splits on data[1] and then runs up to
 * two more bit-set lookups drawn from slots 31, 32, 47 and 49. Inside it, GRPSPLIT6 on data[48]
 * and a data[9] threshold pick one of three leaves.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_35_class_17 {
   /**
    * One leaf is exactly 0.0F. It is reached when data[47] is outside GRPSPLIT0 and inside
    * GRPSPLIT3 but not GRPSPLIT5, with data[1] at least 111.5 and data[43] below 99.8884.
    */
   static final double score0(double[] data) {
      double pred = !GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[47]) ? (data[1] < 111.5D ?
         (data[8] < 5.5D ? (!GenModel.bitSetContains(GRPSPLIT1, 1, (int)data[31]) ? -0.096089385F : (!GenModel.bitSetContains(GRPSPLIT2, 0, (int)data[32]) ? -0.09566672F : -0.09565972F)) : 0.061233323F)
         : (data[43] < 99.88839721679688D ? (!GenModel.bitSetContains(GRPSPLIT3, 0, (int)data[47]) ? (!GenModel.bitSetContains(GRPSPLIT4, 1, (int)data[49]) ? -0.095700085F : -0.095697194F) :
            (!GenModel.bitSetContains(GRPSPLIT5, 0, (int)data[47]) ? 0.0F : -0.095729396F)) : -0.096612796F))
          : (!GenModel.bitSetContains(GRPSPLIT6, 0, (int)data[48]) ? -0.058582198F : (data[9] < 16.5D ? 0.100162625F : 0.09599109F));
      return pred;
   }

   // Bit sets of categorical levels used by the group splits
   public static final byte[] GRPSPLIT0 = new byte[]{54, 72, 6, 0};
   public static final byte[] GRPSPLIT1 = new byte[]{25, -18, -17, -1, -2, -1, -1, -1, -1, -1, 3};
   public static final byte[] GRPSPLIT2 = new byte[]{-13, 125, -2, -14, -33, 95, -15, 127, -97, -7, 31};
   public static final byte[] GRPSPLIT3 = new byte[]{-17, -19, -42, -17, 127};
   public static final byte[] GRPSPLIT4 = new byte[]{-65, -3, -2, -5};
   public static final byte[] GRPSPLIT5 = new byte[]{-17, -17, -41, -17, 127};
   public static final byte[] GRPSPLIT6 = new byte[]{1, 1, 0, 0};
}
