/*
 * Scores a row with a fixed decision tree that tests only data[40] and the category codes in
 * data[34] and data[44], and returns 0.0 or 1.0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_75_class_20 {
   static final double score0(double[] data) {
      double pred;
      // Rows with data[40] below 29.5 depend only on whether data[34] is in GRPSPLIT0. All other
      // rows, NaN included, need data[44] in GRPSPLIT1 and then data[34] in GRPSPLIT2.
      if (data[40] < 29.5D) {
         if (!GenModel.bitSetContains(GRPSPLIT0, 18, (int)data[34])) {
            pred = 0.0F;
         } else {
            pred = 1.0F;
         }
      } else if (!GenModel.bitSetContains(GRPSPLIT1, 0, (int)data[44])) {
         pred = 0.0F;
      } else if (!GenModel.bitSetContains(GRPSPLIT2, 15, (int)data[34])) {
         pred = 0.0F;
      } else {
         pred = 1.0F;
      }

      return pred;
   }

   /**
    * Two of the three sets test the same data[34] code, but with different bit offsets: 18 for
    * GRPSPLIT0 and 15 for GRPSPLIT2.
    */
   public static final byte[] GRPSPLIT0 = {1, 70, 6, -77, 4, 116, 18, 2};
   public static final byte[] GRPSPLIT1 = {17, 32, 0, 0};
   public static final byte[] GRPSPLIT2 = {35, -94, 65, 35, 16, 0, 0, 0, 1};
}
