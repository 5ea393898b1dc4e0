/*
 * Evaluates one decision tree that returns 0 unless data[28] and data[27] are both below small
 * thresholds and data[5] is below about 8.11. Inside that region, an exact test on data[11]
 * chooses between a branch of membership tests on data[48] and data[32] and a deeper numeric
 * branch.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_36_class_21 {
   public static final byte[] GRPSPLIT0 = new byte[]{0, 32, 0, 0};
   public static final byte[] GRPSPLIT1 = new byte[]{0, 64, 0, 16};

   static final double score0(double[] data) {
      double pred;
      // Any row with data[28] at or above the threshold, or NaN, scores 0.
      if (data[28] < 0.0009765626164153218D) {
         if (data[27] < 0.003906250465661287D) {
            if (data[5] < 8.113272666931152D) {
               // Exact test: data[11] equal to 3.0 goes to the data[25] subtree. Every other
               // value, NaN included, stays in this branch.
               if (data[11] != 3.0D) {
                  if (!GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[48])) {
                     if (!GenModel.bitSetContains(GRPSPLIT1, 0, (int)data[32])) {
                        if (data[2] < 119.5D) {
                           pred = 0.0F;
                        } else if (data[73] < 0.5D) {
                           pred = 0.0F;
                        } else {
                           pred = 1.0F;
                        }
                     } else {
                        pred = 1.0F;
                     }
                  } else if (data[71] < 0.5D) {
                     if (data[11] < 3.0D) {
                        pred = 1.0F;
                     } else {
                        pred = 0.0F;
                     }
                  } else {
                     pred = 1.0F;
                  }
               } else if (data[25] < 0.1093750149011612D) {
                  if (data[41] < 39.0D) {
                     if (data[76] < 0.5D) {
                        if (data[29] < 0.5000000596046448D) {
                           pred = 0.0F;
                        } else if (data[40] < 5.5D) {
                           if (data[5] < 5.979290962219238D) {
                              if (data[3] < 57.5D) {
                                 pred = 1.0F;
                              } else {
                                 pred = 0.0F;
                              }
                           } else {
                              pred = 1.0F;
                           }
                        } else {
                           pred = 0.0F;
                        }
                     } else {
                        pred = 0.0F;
                     }
                  } else if (data[41] < 58.0D) {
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
      } else {
         pred = 0.0F;
      }

      return pred;
   }
}
