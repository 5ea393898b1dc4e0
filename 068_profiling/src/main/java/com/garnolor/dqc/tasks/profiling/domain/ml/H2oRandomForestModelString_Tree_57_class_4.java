/*
 * Walks a fixed decision tree over the feature array and returns 0.0 or 1.0. Three group splits
 * run in sequence: data[31] against GRPSPLIT0 with offset 23, then data[49] against GRPSPLIT1 and
 * data[32] against GRPSPLIT2, both with offset 0. A match on the first or second split gives 1.0
 * straight away. Past the third split, any of data[82], data[83], data[59] or data[58] at or above
 * 0.5 also gives 1.0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_57_class_4 {
   static final double score0(double[] data) {
      double pred;
      if(!GenModel.bitSetContains(GRPSPLIT0, 23, (int)data[31])) {
         if(data[22] < 0.003275811206549406D) {
            if(data[27] < 0.003906250465661287D) {
               if(data[5] < 8.113272666931152D) {
                  if(!GenModel.bitSetContains(GRPSPLIT1, 0, (int)data[49])) {
                     // Only levels found in GRPSPLIT2 continue; all others give 0.0.
                     if(!GenModel.bitSetContains(GRPSPLIT2, 0, (int)data[32])) {
                        pred = 0.0F;
                     } else if(data[82] < 0.5D) {
                        if(data[83] < 0.5D) {
                           if(data[59] < 0.5D) {
                              if(data[58] < 0.5D) {
                                 if(data[6] < 3.5D) {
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
                        } else {
                           pred = 1.0F;
                        }
                     } else {
                        pred = 1.0F;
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
         } else if(data[58] < 0.5D) {
            pred = 0.0F;
         } else {
            pred = 1.0F;
         }
      } else {
         pred = 1.0F;
      }

      return pred;
   }

   public static final byte[] GRPSPLIT0 = new byte[]{(byte)-123, 0, 0, 0, 0, 0, 13};
   public static final byte[] GRPSPLIT1 = new byte[]{0, 0, (byte)-128, 0};
   public static final byte[] GRPSPLIT2 = new byte[]{1, 0, 0, 0};
}
