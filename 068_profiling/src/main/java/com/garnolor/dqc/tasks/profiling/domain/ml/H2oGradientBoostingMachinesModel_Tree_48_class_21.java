/*
 * Walks a fixed decision tree over one feature row and returns its leaf, mostly from threshold
 * tests on data[9], data[5] and data[39], plus set tests on data[31] that use two different tables
 * and offsets.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_48_class_21 {
   static final double score0(double[] data) {
      double pred;
      // A data[9] of 9.5 or more, or a NaN, takes this side.
      if (!(data[9] < 9.5)) {
         // In this band of data[5], values under 5.96 go straight to a negative leaf, and data[25]
         // and data[2] decide the rest; for example, data[5] = 7, data[25] = 0.001 and data[2] =
         // 10 give 0.0952.
         if (data[5] < 8.113272666931152) {
            if (data[5] < 5.956636428833008) {
               pred = -0.05567585F;
            } else if (data[25] < 0.003573803696781397) {
               if (data[2] < 29.5) {
                  pred = 0.095201634F;
               } else {
                  pred = 0.061657347F;
               }
            } else {
               pred = -0.09626771F;
            }
         } else if (data[71] < 0.5) {
            if (data[27] < 0.01171875186264515) {
               // Both set tests in this tree read data[31], but this one uses GRPSPLIT1 at offset
               // 1 while the later one uses GRPSPLIT0 at offset 4, so one level can land
               // differently in the two branches.
               if (!GenModel.bitSetContains(GRPSPLIT1, 1, (int)data[31])) {
                  pred = -0.09569486F;
               } else {
                  pred = -0.09565967F;
               }
            } else if (data[37] < 157.5) {
               pred = -0.09572611F;
            } else {
               pred = -0.095663995F;
            }
         } else {
            pred = -0.095819846F;
         }
      } else if (data[39] < 49.0) {
         if (data[5] < 5.078125476837158) {
            if (data[41] < 1.5) {
               if (!GenModel.bitSetContains(GRPSPLIT0, 4, (int)data[31])) {
                  pred = -0.09565856F;
               } else {
                  pred = -0.09565345F;
               }
            } else {
               pred = -0.09567133F;
            }
         } else {
            pred = -0.09583016F;
         }
      } else {
         pred = -0.099004105F;
      }

      return pred;
   }

   public static final byte[] GRPSPLIT0 = new byte[]{-41, -1, -1, -5, -2, -1, -1, -1, -1, 111};
   public static final byte[] GRPSPLIT1 = new byte[]{-1, -1, -1, -1, -65, -1, -1, -1, 127};
}
