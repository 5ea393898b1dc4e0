/*
 * Evaluates a fixed decision tree over the feature array and returns 0.0 or 1.0. The root splits
 * on data[25] at about 0.0107, and then data[27] at about 0.683 separates two branches. One of
 * those branches includes an offset-0 group split on data[48], and the other includes one on
 * data[47].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_57_class_6 {
   static final double score0(double[] data) {
      double pred;
      if(data[25] < 0.010742188431322575D) {
         if(data[8] < 17.0D) {
            pred = 0.0F;
         } else if(data[6] < 33.5D) {
            if(data[66] < 0.5D) {
               pred = 0.0F;
            } else {
               pred = 1.0F;
            }
         } else {
            pred = 0.0F;
         }
      } else if(data[27] < 0.6826173067092896D) {
         if(data[9] < 28.5D) {
            pred = 0.0F;
         } else if(data[21] < 0.5000000596046448D) {
            pred = 0.0F;
         } else if(!GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[48])) {
            pred = 0.0F;
         } else {
            pred = 1.0F;
         }
      } else if(!GenModel.bitSetContains(GRPSPLIT1, 0, (int)data[47])) {
         pred = 0.0F;
      } else if(data[5] < 22.339818954467773D) {
         pred = 0.0F;
      } else if(data[10] != 1.0D) {
         pred = 0.0F;
      } else if(data[39] < 81.5D) {
         if(data[12] < 5.0D) {
            if(data[8] < 36.0D) {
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
   public static final byte[] GRPSPLIT1 = new byte[]{1, 0, 0, 0};
}
