/*
 * Scores the feature array with a fixed decision tree and returns the leaf value: 0.0, 1.0, or one
 * fractional leaf. Rows with data[68] or data[67] at or above 0.5 mostly end early at 1.0. The
 * rest pass through numeric, equality and group-set tests, so a path that reaches data[89] needs
 * an array of at least 90 entries.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_56_class_7 {
   static final double score0(double[] data) {
      double pred;
      if(data[68] < 0.5D) {
         if(data[67] < 0.5D) {
            if(data[39] < 71.5D) {
               // Exactly 2.0 takes its own branch. Any other value goes to the group-set path, and
               // so does NaN, because NaN != 2.0 is true.
               if(data[39] != 2.0D) {
                  if(!GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[31])) {
                     pred = 0.0F;
                  } else if(data[1] < 886.5D) {
                     pred = 0.0F;
                  } else if(data[2] < 1786.0D) {
                     if(data[28] < 0.5000000596046448D) {
                        pred = 0.0F;
                     } else if(data[50] < 0.5D) {
                        if(data[89] < 0.5D) {
                           if(data[12] < 2.0D) {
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
               } else if(data[1] < 886.5D) {
                  pred = 0.0F;
               } else if(data[10] < 1.5D) {
                  // 0.33333334F widens to the double nearest that float, about 0.3333333433, not
                  // an exact third.
                  pred = 0.33333334F;
               } else {
                  pred = 0.0F;
               }
            } else if(data[23] < 0.8281251192092896D) {
               pred = 0.0F;
            } else if(data[14] < 0.5000000596046448D) {
               pred = 1.0F;
            } else {
               pred = 0.0F;
            }
         } else if(data[71] < 0.5D) {
            if(data[89] < 0.5D) {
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

      return pred;
   }

   public static final byte[] GRPSPLIT0 = new byte[]{1, 0, 0, 0};
}
