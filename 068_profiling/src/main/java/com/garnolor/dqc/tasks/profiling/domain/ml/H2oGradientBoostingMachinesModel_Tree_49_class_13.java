/*
 * Descends a fixed decision tree for one feature row and returns the leaf reached, using a
 * data[16] threshold at the root and four set tests on data[47] and data[31].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_49_class_13 {
   static final double score0(double[] data) {
      double pred;
      // A data[16] of 0.0493 or more, or a NaN, goes to the data[8] split near the end.
      if (data[16] < 0.0493164137005806) {
         // GRPSPLIT0 here and GRPSPLIT3 later both read data[47] at offset 0 but hold different
         // bytes, so a level's membership in one says nothing about the other.
         if (!GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[47])) {
            if (!GenModel.bitSetContains(GRPSPLIT1, 1, (int)data[31])) {
               // A data[6] of exactly 16 is split off first; other values, NaN included, divide at
               // 13.5.
               if (data[6] != 16.0) {
                  if (data[6] < 13.5) {
                     pred = -0.09566408F;
                  } else {
                     pred = -0.09568079F;
                  }
               } else {
                  pred = -0.09565307F;
               }
            } else {
               pred = -0.095653035F;
            }
         } else if (data[42] < 99.90406799316406) {
            if (data[71] < 0.5) {
               // Uses GRPSPLIT2, not GRPSPLIT1, even though both tests read data[31] with offset
               // 1.
               if (!GenModel.bitSetContains(GRPSPLIT2, 1, (int)data[31])) {
                  pred = -0.09566219F;
               } else {
                  pred = -0.095652625F;
               }
            } else if (data[41] < 15.5) {
               pred = -0.0956727F;
            } else {
               pred = -0.09565581F;
            }
         } else {
            pred = -0.095664695F;
         }
      } else if (data[8] < 17.0) {
         if (!GenModel.bitSetContains(GRPSPLIT3, 0, (int)data[47])) {
            pred = -0.0956535F;
         } else {
            pred = -0.09565618F;
         }
      } else {
         pred = 0.0753132F;
      }

      return pred;
   }

   public static final byte[] GRPSPLIT0 = new byte[]{-1, -89, -9, -2, -1, 27};
   public static final byte[] GRPSPLIT1 = new byte[]{-1, -1, -1, -9, -1, -1, -2, -1, -1, -1, 3};
   /**
    * Set table for the data[31] test under the data[71] split.
    */
   public static final byte[] GRPSPLIT2 = new byte[]{-1, -9, -33, -1, -1, -1, 127, -65, -9, -1, 3};
   public static final byte[] GRPSPLIT3 = new byte[]{-12, -41, 15, 0};
}
