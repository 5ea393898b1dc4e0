/*
 * Scores one row with a deeper decision tree that interleaves numeric splits with seven
 * category-membership tests on data[44], data[31], data[32], data[47], data[49] and data[35]. The
 * result is 0 or 1, and the bitset fields are read but never changed.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_36_class_4 {
   /**
    * GRPSPLIT6 is the only bitset here read with a nonzero offset, 25.
    */
   public static final byte[] GRPSPLIT0 = new byte[]{0, 1, 0, 0};
   public static final byte[] GRPSPLIT1 = new byte[]{1, 0, 0, 0};
   public static final byte[] GRPSPLIT2 = new byte[]{0, 0, 0, 4};
   public static final byte[] GRPSPLIT3 = new byte[]{0, 0, 0, 5};
   public static final byte[] GRPSPLIT4 = new byte[]{0, 0, -128, 0};
   public static final byte[] GRPSPLIT5 = new byte[]{1, 0, 0, 0};
   public static final byte[] GRPSPLIT6 = new byte[]{1, 0, 0, 0, 0, 0, 2};

   static final double score0(double[] data) {
      double pred;
      // Any data[60] not below 0.5, NaN included, scores 1 with no further tests.
      if (data[60] < 0.5D) {
         // A data[44] level in GRPSPLIT0 also scores 1 immediately.
         if (!GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[44])) {
            if (data[5] < 4.556636333465576D) {
               if (data[82] < 0.5D) {
                  if (data[43] < 88.39286041259766D) {
                     if (!GenModel.bitSetContains(GRPSPLIT1, 0, (int)data[31])) {
                        pred = 0.0F;
                     } else {
                        // The result here is 0 only when data[59] is below 0.5 and data[55] is
                        // not.
                        if (data[59] < 0.5D) {
                           if (data[55] < 0.5D) {
                              pred = 1.0F;
                           } else {
                              pred = 0.0F;
                           }
                        } else {
                           pred = 1.0F;
                        }
                     }
                  } else {
                     pred = 0.0F;
                  }
               } else {
                  pred = 1.0F;
               }
            } else if (!GenModel.bitSetContains(GRPSPLIT2, 0, (int)data[32])) {
               if (!GenModel.bitSetContains(GRPSPLIT3, 0, (int)data[47])) {
                  // Example: data[12]=8, data[21]=0.1, data[23]=0.01 and data[7]=2 give 1.
                  // Changing data[7] to 3 gives 0.
                  if (data[12] < 5.5D) {
                     pred = 0.0F;
                  } else if (data[21] < 0.1250000149011612D) {
                     if (data[23] < 0.05000000447034836D) {
                        if (data[7] < 2.5382485389709473D) {
                           pred = 1.0F;
                        } else {
                           pred = 0.0F;
                        }
                     } else {
                        pred = 0.0F;
                     }
                  } else {
                     pred = 0.0F;
                  }
               } else if (!GenModel.bitSetContains(GRPSPLIT4, 0, (int)data[49])) {
                  if (!GenModel.bitSetContains(GRPSPLIT5, 0, (int)data[35])) {
                     pred = 0.0F;
                  } else if (!GenModel.bitSetContains(GRPSPLIT6, 25, (int)data[31])) {
                     if (data[12] < 4.5D) {
                        pred = 0.0F;
                     } else if (data[2] < 714.5D) {
                        pred = 1.0F;
                     } else {
                        pred = 0.0F;
                     }
                  } else {
                     pred = 1.0F;
                  }
               } else {
                  pred = 1.0F;
               }
            } else {
               pred = 1.0F;
            }
         } else {
            pred = 1.0F;
         }
      } else {
         pred = 1.0F;
      }

      return pred;
   }
}
