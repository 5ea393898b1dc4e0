/*
 * Maps the feature array to 0.0 or 1.0 through a fixed decision tree whose root splits on data[10]
 * at 2.5. The low side tests data[1], data[2], data[5] through data[7] and a group split on
 * data[47]. The high side uses only data[8], data[10] and data[30].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_57_class_0 {
   static final double score0(double[] data) {
      double pred;
      if(data[10] < 2.5D) {
         if(data[2] < 4855.5D) {
            if(data[6] < 9.5D) {
               pred = 0.0F;
            } else if(data[1] < 222.5D) {
               if(data[7] < 4.174751281738281D) {
                  pred = 0.0F;
               } else {
                  pred = 1.0F;
               }
            } else if(data[5] < 15.226545333862305D) {
               if(data[12] < 4.5D) {
                  if(data[7] < 1.06873619556427D) {
                     pred = 0.0F;
                  } else if(!GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[47])) {
                     pred = 0.0F;
                  } else {
                     pred = 1.0F;
                  }
               } else if(data[1] < 2116.0D) {
                  pred = 1.0F;
               } else {
                  pred = 0.0F;
               }
            } else {
               pred = 0.0F;
            }
         } else if(data[37] < 4995.0D) {
            pred = 1.0F;
         } else {
            pred = 0.0F;
         }
      } else if(data[8] < 18.0D) {
         pred = 1.0F;
      } else if(data[10] < 3.5D) {
         pred = 0.0F;
      } else if(data[30] < 0.5000000596046448D) {
         pred = 0.0F;
      } else {
         pred = 1.0F;
      }

      return pred;
   }

   public static final byte[] GRPSPLIT0 = new byte[]{0, 0, 0, 32};
}
