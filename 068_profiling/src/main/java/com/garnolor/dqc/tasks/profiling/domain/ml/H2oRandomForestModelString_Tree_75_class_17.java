/*
 * Walks one row of numeric features through a fixed binary decision tree and returns the leaf
 * value it reaches, which is 0.0 or 1.0 in this tree. score0 only reads the array and the static
 * byte arrays and keeps no state between calls. A row goes to the first branch when the comparison
 * holds. A NaN fails every < test, so it always takes the else branch. The two byte arrays are
 * category sets that GenModel.bitSetContains checks against the code in data[47].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_75_class_17 {
   static final double score0(double[] data) {
      double pred;
      // Any row with data[26] at or above this cut, or NaN there, ends at 0.0 without reading any
      // other index.
      if (data[26] < 0.0634765699505806D) {
         if (data[11] < 11.0D) {
            if (data[27] < 0.9960938692092896D) {
               pred = 0.0F;
            } else if (data[23] < 0.1015625149011612D) {
               if (data[16] < 0.01562500186264515D) {
                  if (data[1] < 886.5D) {
                     if (data[43] < 95.35714721679688D) {
                        pred = 0.0F;
                     } else if (data[11] < 6.5D) {
                        pred = 0.0F;
                     } else if (data[3] < 106.0D) {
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
            } else {
               pred = 0.0F;
            }
         } else if (data[29] < 0.003906250465661287D) {
            // Example: data[0]=100 with data[6]=10 reaches the 1.0 leaf below, while data[0]=300
            // with the same data[6] scores 0.0.
            if (data[0] < 650.0D) {
               if (data[6] < 17.5D) {
                  if (data[0] < 204.0D) {
                     pred = 1.0F;
                  } else {
                     pred = 0.0F;
                  }
               } else {
                  pred = 0.0F;
               }
            } else if (data[65] < 0.5D) {
               if (data[62] < 0.5D) {
                  if (data[25] < 0.5500000715255737D) {
                     // The cast truncates the double toward zero, so 3.9 is looked up as code 3,
                     // and a NaN becomes 0. Codes not in the set score 0.0.
                     if (!GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[47])) {
                        pred = 0.0F;
                     } else {
                        pred = 1.0F;
                     }
                  } else if (!GenModel.bitSetContains(GRPSPLIT1, 0, (int)data[47])) {
                     pred = 0.0F;
                  } else {
                     pred = 1.0F;
                  }
               } else {
                  pred = 0.0F;
               }
            } else {
               pred = 0.0F;
            }
         } else {
            pred = 0.0F;
         }
      } else {
         pred = 0.0F;
      }

      return pred;
   }

   /**
    * Category sets for the two splits on data[47]; changing any byte changes which codes take the
    * 1.0 side.
    */
   public static final byte[] GRPSPLIT0 = {2, 8, 0, 0};
   public static final byte[] GRPSPLIT1 = {4, 64, 6, 0};
}
