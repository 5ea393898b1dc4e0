/*
 * Scores a row with a fixed tree whose first split is data[8] below 1.5; there a single GRPSPLIT0
 * lookup on data[32] decides between 0.0 and 1.0. For larger data[8], NaN included, data[47] codes
 * in GRPSPLIT1 score 1.0. Other codes need a data[44] code in GRPSPLIT2, data[30] of at least
 * about 0.914 and data[5] below about 4.58 to score 1.0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_76_class_16 {
   static final double score0(double[] data) {
      double pred;
      if (data[8] < 1.5D) {
         if (!GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[32])) {
            pred = 0.0F;
         } else {
            pred = 1.0F;
         }
      } else if (!GenModel.bitSetContains(GRPSPLIT1, 0, (int)data[47])) {
         if (!GenModel.bitSetContains(GRPSPLIT2, 0, (int)data[44])) {
            pred = 0.0F;
         } else if (data[5] < 8.113272666931152D) {
            if (data[30] < 0.9140626192092896D) {
               pred = 0.0F;
            } else if (data[5] < 4.579036712646484D) {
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

   public static final byte[] GRPSPLIT0 = {-115, 29, 0, 0};
   public static final byte[] GRPSPLIT1 = {-64, 0, 8, 0};
   public static final byte[] GRPSPLIT2 = {1, 0, 0, 0};
}
