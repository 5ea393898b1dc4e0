/*
 * Maps one feature row to a leaf value of 0.0, 0.2 or 1.0 by descending a fixed decision tree.
 * score0 reads the array only and keeps no state.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_75_class_18 {
   static final double score0(double[] data) {
      double pred;
      if (data[26] < 0.0634765699505806D) {
         if (data[39] < 110.0D) {
            if (data[27] < 0.9960938692092896D) {
               pred = 0.0F;
            } else if (data[7] < 1.0019402503967285D) {
               if (data[7] < 0.9784572720527649D) {
                  if (data[12] < 1.5D) {
                     pred = 0.0F;
                  } else {
                     pred = 1.0F;
                  }
               } else if (data[0] < 76268.0D) {
                  pred = 0.0F;
               } else {
                  pred = 1.0F;
               }
            } else if (!GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[48])) {
               pred = 0.0F;
            } else {
               pred = 1.0F;
            }
         } else if (data[29] < 0.4296875596046448D) {
            if (data[37] < 469.5D) {
               // The float literal 0.2F widens to about 0.2000000030 as a double, not exactly 0.2.
               pred = 0.2F;
            } else {
               pred = 1.0F;
            }
         } else {
            pred = 0.0F;
         }
      } else {
         pred = 0.0F;
      }

      return pred;
   }

   public static final byte[] GRPSPLIT0 = {12, 8, 0, 0};
}
