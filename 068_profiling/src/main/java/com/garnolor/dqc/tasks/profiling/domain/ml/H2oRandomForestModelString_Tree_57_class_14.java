/*
 * Scores the feature array with a fixed decision tree whose leaves hold fractions as well as 0.0
 * and 1.0. The root splits on data[1] at 277.5. The low side branches on data[2], data[71] and two
 * offset-0 group splits, on data[34] and on data[45]. The high side tests data[8], data[30],
 * data[7], data[72] and data[41].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_57_class_14 {
   static final double score0(double[] data) {
      double pred;
      if(data[1] < 277.5D) {
         if(data[2] < 27.5D) {
            if(data[71] < 0.5D) {
               if(!GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[34])) {
                  pred = 0.0F;
               } else if(data[58] < 0.5D) {
                  if(data[84] < 0.5D) {
                     if(data[1] < 174.0D) {
                        pred = 0.0F;
                     } else {
                        // 0.2F widens to about 0.2000000030 as a double, not exactly 0.2.
                        pred = 0.2F;
                     }
                  } else {
                     pred = 0.0F;
                  }
               } else {
                  pred = 0.0F;
               }
            } else if(data[2] < 13.5D) {
               if(!GenModel.bitSetContains(GRPSPLIT1, 0, (int)data[45])) {
                  pred = 0.0F;
               } else {
                  pred = 0.9444444F;
               }
            } else if(data[41] < 36.5D) {
               if(data[39] < 33.5D) {
                  pred = 1.0F;
               } else {
                  pred = 0.5F;
               }
            } else if(data[1] < 236.5D) {
               pred = 1.0F;
            } else {
               pred = 0.0F;
            }
         } else {
            pred = 0.0F;
         }
      } else if(data[8] < 3.0D) {
         if(data[30] < 0.4843750596046448D) {
            if(data[7] < 1.0645616054534912D) {
               pred = 1.0F;
            } else {
               pred = 0.0F;
            }
         } else {
            pred = 0.0F;
         }
      } else if(data[72] < 0.5D) {
         pred = 0.0F;
      } else if(data[41] < 33.5D) {
         pred = 0.0F;
      } else {
         pred = 1.0F;
      }

      return pred;
   }

   public static final byte[] GRPSPLIT0 = new byte[]{1, 0, 0, 0};
   public static final byte[] GRPSPLIT1 = new byte[]{1, 0, 0, 0};
}
