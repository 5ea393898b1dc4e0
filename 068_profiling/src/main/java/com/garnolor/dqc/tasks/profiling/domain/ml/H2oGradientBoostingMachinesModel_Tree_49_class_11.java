/*
 * Returns the leaf of a fixed decision tree for one feature row, where a data[3] threshold at the
 * root sends large values to negative leaves only and smaller values to a set test on data[47].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_49_class_11 {
   static final double score0(double[] data) {
      double pred;
      // A data[3] of 173.5 or more, or a NaN, enters a subtree in which every leaf is negative, so
      // this side can never give a positive score.
      if (!(data[3] < 173.5)) {
         if (data[30] < 0.9980469942092896) {
            if (data[29] < 0.0859375149011612) {
               if (data[23] < 0.01562500186264515) {
                  pred = -0.095653F;
               } else {
                  pred = -0.0956526F;
               }
            } else {
               pred = -0.09565614F;
            }
         } else {
            pred = -0.09607998F;
         }
      } else if (!GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[47])) {
         if (data[10] != 2.0) {
            // A data[42] of 99.909 or more, or a NaN, takes the -0.09567 leaf.
            if (data[42] < 99.90885925292969) {
               if (data[5] < 15.226545333862305) {
                  pred = -0.095665894F;
               } else {
                  pred = -0.0956553F;
               }
            } else {
               pred = -0.09567307F;
            }
         } else if (data[37] < 937.5) {
            pred = -0.09565852F;
         } else {
            pred = -0.09568172F;
         }
      } else {
         pred = 0.09573204F;
      }

      return pred;
   }

   public static final byte[] GRPSPLIT0 = new byte[]{0, 0, 16, 0};
}
