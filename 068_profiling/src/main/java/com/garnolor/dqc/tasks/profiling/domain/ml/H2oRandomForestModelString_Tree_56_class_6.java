/*
 * Evaluates a fixed decision tree on the feature array and returns 0.0 or 1.0 from the leaf the
 * comparisons reach. The root splits on data[25]. On the low side, deeper tests run only when
 * data[8] is not under 17; on the high side, data[30] must be under about 0.136.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_56_class_6 {
   static final double score0(double[] data) {
      double pred;
      if(data[25] < 0.010742188431322575D) {
         if(data[8] < 17.0D) {
            pred = 0.0F;
         } else if(data[28] < 0.7421876192092896D) {
            pred = 0.0F;
         } else if(data[16] < 0.0312500037252903D) {
            if(data[26] < 0.5000000596046448D) {
               if(data[23] < 0.5000000596046448D) {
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
      } else if(data[30] < 0.1357422024011612D) {
         if(data[26] < 0.5000000596046448D) {
            if(data[11] < 9.5D) {
               pred = 0.0F;
            } else if(!GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[49])) {
               pred = 0.0F;
            } else if(data[9] < 51.5D) {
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

      return pred;
   }

   public static final byte[] GRPSPLIT0 = new byte[]{1, 0, 0, 0};
}
