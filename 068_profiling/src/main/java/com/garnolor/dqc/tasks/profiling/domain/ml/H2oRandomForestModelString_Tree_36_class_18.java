/*
 * Maps a row to 0 or 1 with one decision tree whose root is a membership test of data[48] in
 * GRPSPLIT0. Several later splits compare indicator-like columns such as data[82], data[80] and
 * data[83] with 0.5.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_36_class_18 {
   public static final byte[] GRPSPLIT0 = new byte[]{12, 8, 0, 0};

   static final double score0(double[] data) {
      double pred;
      // The data[48] value is truncated to int before lookup, so 3.9 is tested as level 3.
      if (!GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[48])) {
         if (data[82] < 0.5D) {
            if (data[80] < 0.5D) {
               if (data[5] < 8.113272666931152D) {
                  if (data[2] < 3236.5D) {
                     pred = 0.0F;
                  } else {
                     pred = 1.0F;
                  }
               } else {
                  pred = 0.0F;
               }
            } else {
               pred = 1.0F;
            }
         } else if (data[42] < 93.85964965820312D) {
            if (data[41] < 25.5D) {
               pred = 0.0F;
            } else {
               pred = 1.0F;
            }
         } else {
            pred = 1.0F;
         }
      } else if (data[83] < 0.5D) {
         if (data[79] < 0.5D) {
            pred = 0.0F;
         } else {
            pred = 1.0F;
         }
      } else {
         pred = 1.0F;
      }

      return pred;
   }
}
