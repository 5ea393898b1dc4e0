/*
 * Maps a row to 0 or 1 with one fixed decision tree. score0 first splits on data[28], then applies
 * either a membership test of data[34] against GRPSPLIT0 or further numeric thresholds.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_36_class_16 {
   public static final byte[] GRPSPLIT0 = new byte[]{-38, 11, 0, 0};

   static final double score0(double[] data) {
      double pred;
      // NaN in data[28] fails the < test and is routed to the data[41] subtree.
      if (data[28] < 0.0009765626164153218D) {
         // A level found in the bitset scores 1 with no further tests.
         if (!GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[34])) {
            if (data[55] < 0.5D) {
               if (data[39] < 8.5D) {
                  pred = 0.0F;
               } else if (data[10] != 1.0D) {
                  pred = 0.0F;
               } else if (data[43] < 92.41072082519531D) {
                  pred = 0.0F;
               } else if (data[9] < 4.5D) {
                  pred = 1.0F;
               } else {
                  pred = 0.0F;
               }
            } else if (data[5] < 8.113272666931152D) {
               pred = 1.0F;
            } else {
               pred = 0.0F;
            }
         } else {
            pred = 1.0F;
         }
      } else if (data[41] < 10.0D) {
         if (data[6] < 9.5D) {
            if (data[29] < 0.4921875596046448D) {
               pred = 1.0F;
            } else {
               pred = 0.0F;
            }
         } else {
            pred = 0.0F;
         }
      } else if (data[8] < 11.5D) {
         if (data[9] < 11.5D) {
            pred = 1.0F;
         } else {
            pred = 0.0F;
         }
      } else {
         pred = 0.0F;
      }

      return pred;
   }
}
