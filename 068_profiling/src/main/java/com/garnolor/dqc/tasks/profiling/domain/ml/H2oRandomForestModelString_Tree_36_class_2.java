/*
 * Evaluates one decision tree mixing numeric thresholds with category-membership tests on
 * data[48], data[31], data[49] and data[32], returning 0 or 1. Each bitset field is read by
 * exactly one test.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_36_class_2 {
   /**
    * GRPSPLIT1 is the one bitset read with a nonzero offset, 41.
    */
   public static final byte[] GRPSPLIT0 = new byte[]{0, 64, 16, 0};
   public static final byte[] GRPSPLIT1 = new byte[]{1};
   public static final byte[] GRPSPLIT2 = new byte[]{1, 0, 0, 0};
   public static final byte[] GRPSPLIT3 = new byte[]{0, 48, 0, 0};
   public static final byte[] GRPSPLIT4 = new byte[]{1, 0, 0, 2};

   static final double score0(double[] data) {
      double pred;
      if (!GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[48])) {
         // NaN in data[27] fails the < test and scores 0 at the else leaf below.
         if (data[27] < 0.005859375931322575D) {
            if (data[41] < 105.0D) {
               if (data[57] < 0.5D) {
                  if (data[22] < 0.007169700227677822D) {
                     if (data[0] < 59335.5D) {
                        // The offset 41 is subtracted from the data[31] level before its bit is
                        // read from the one-byte array.
                        if (!GenModel.bitSetContains(GRPSPLIT1, 41, (int)data[31])) {
                           // The same data[31] is tested again, this time against GRPSPLIT2 at
                           // offset 0. It must miss GRPSPLIT1 and hit GRPSPLIT2 to go on toward
                           // the 1 leaf.
                           if (!GenModel.bitSetContains(GRPSPLIT2, 0, (int)data[31])) {
                              pred = 0.0F;
                           } else if (!GenModel.bitSetContains(GRPSPLIT3, 0, (int)data[49])) {
                              pred = 0.0F;
                           } else if (data[7] < 1.1322637796401978D) {
                              pred = 0.0F;
                           } else {
                              pred = 1.0F;
                           }
                        } else {
                           pred = 1.0F;
                        }
                     } else if (!GenModel.bitSetContains(GRPSPLIT4, 0, (int)data[32])) {
                        pred = 0.0F;
                     } else {
                        pred = 1.0F;
                     }
                  } else if (data[25] < 0.0312500037252903D) {
                     pred = 0.0F;
                  } else {
                     pred = 1.0F;
                  }
               } else {
                  pred = 1.0F;
               }
            } else if (data[37] < 898.5D) {
               pred = 0.0F;
            } else if (data[71] < 0.5D) {
               pred = 1.0F;
            } else {
               pred = 0.0F;
            }
         } else {
            pred = 0.0F;
         }
      } else {
         pred = 1.0F;
      }

      return pred;
   }
}
