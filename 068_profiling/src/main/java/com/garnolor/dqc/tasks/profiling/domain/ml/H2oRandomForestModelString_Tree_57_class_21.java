/*
 * Scores the feature array with a fixed decision tree and returns 0.0, 1.0 or 0.8235294. The
 * low-data[1] side requires data[30] under about 0.0088. It then splits on data[2], data[11] and
 * two group splits: one on data[34] with offset 47 and one on data[49] with offset 0. The high
 * side can reach 1.0 only when data[8] is under 3.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_57_class_21 {
   static final double score0(double[] data) {
      double pred;
      if(data[1] < 277.5D) {
         if(data[30] < 0.008789063431322575D) {
            if(data[2] < 10.5D) {
               pred = 0.0F;
            } else if(data[2] < 34.0D) {
               // A data[2] value in [10.5, 34) lands here; for example, 20 fails the first test
               // and passes the second.
               pred = 0.8235294F;
            } else if(data[11] < 15.5D) {
               if(!GenModel.bitSetContains(GRPSPLIT0, 47, (int)data[34])) {
                  if(!GenModel.bitSetContains(GRPSPLIT1, 0, (int)data[49])) {
                     pred = 0.0F;
                  } else if(data[39] < 73.5D) {
                     if(data[37] < 191.5D) {
                        if(data[11] < 1.5D) {
                           pred = 1.0F;
                        } else {
                           pred = 0.0F;
                        }
                     } else {
                        pred = 1.0F;
                     }
                  } else if(data[11] < 5.5D) {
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
      } else if(data[8] < 3.0D) {
         if(data[30] < 0.4843750596046448D) {
            if(data[57] < 0.5D) {
               if(data[2] < 669.5D) {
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

      return pred;
   }

   public static final byte[] GRPSPLIT0 = new byte[]{(byte)1};
   public static final byte[] GRPSPLIT1 = new byte[]{1, 0, 0, 0};
}
