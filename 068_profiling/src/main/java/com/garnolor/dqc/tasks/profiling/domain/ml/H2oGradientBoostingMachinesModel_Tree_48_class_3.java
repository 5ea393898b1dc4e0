/*
 * Descends a fixed decision tree on one feature row and returns the leaf value, with positive
 * leaves reachable through large data[9], through data[14] of at least 0.0664, or through one set
 * branch on data[47].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_48_class_3 {
   static final double score0(double[] data) {
      double pred;
      // A data[9] of 44.5 or more, or a NaN, enters this subtree, where data[7] and data[27]
      // choose between one negative leaf and two positive leaves.
      if (!(data[9] < 44.5)) {
         if (data[7] < 1.5968422889709473) {
            if (data[27] < 0.8681992888450623) {
               pred = -0.095846824F;
            } else {
               pred = 0.01312891F;
            }
         } else {
            pred = 0.054803F;
         }
      } else if (data[14] < 0.0664062574505806) {
         if (data[21] < 0.8847657442092896) {
            if (!GenModel.bitSetContains(GRPSPLIT0, 3, (int)data[47])) {
               if (data[10] < 1.5) {
                  pred = -0.09566428F;
               } else {
                  pred = -0.09566805F;
               }
            } else if (data[6] < 16.5) {
               pred = -0.09565505F;
            } else {
               pred = 0.081104405F;
            }
         } else {
            pred = -0.09602348F;
         }
      } else {
         pred = 0.05715202F;
      }

      return pred;
   }

   public static final byte[] GRPSPLIT0 = new byte[]{1, -72, 16, -61, -65, 3};
}
