/*
 * Maps one feature row to a single leaf value by descending a fixed decision tree whose numeric
 * nodes compare entries with thresholds and whose set nodes test int-cast entries against the byte
 * tables through GenModel.bitSetContains.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_48_class_2 {
   static final double score0(double[] data) {
      double pred;
      // NaN fails every < comparison, so the negation sends a NaN data[56] to this positive leaf,
      // the same as any value of 0.5 or more.
      if (!(data[56] < 0.5)) {
         pred = 0.095775165F;
      } else {
         // The cast truncates toward zero, so 3.7 is tested as level 3, and a NaN entry casts to
         // 0.
         if (!GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[47])) {
            if (!GenModel.bitSetContains(GRPSPLIT1, 0, (int)data[48])) {
               pred = -0.09582223F;
            } else {
               pred = -0.09567841F;
            }
         } else if (data[12] < 2.5) {
            if (data[42] < 99.90406799316406) {
               if (data[10] < 1.5) {
                  pred = -0.095674306F;
               } else {
                  pred = -0.095675506F;
               }
            } else {
               pred = -0.095699616F;
            }
         } else if (data[7] < 1.3150465488433838) {
            // The data[49] level picks the weaker or the stronger positive leaf here, with table
            // GRPSPLIT2 at offset 0.
            if (!GenModel.bitSetContains(GRPSPLIT2, 0, (int)data[49])) {
               pred = 0.057754073F;
            } else {
               pred = 0.08936927F;
            }
         } else if (data[6] < 14.5) {
            pred = -0.09591611F;
         } else {
            pred = -0.095666476F;
         }
      }

      return pred;
   }

   public static final byte[] GRPSPLIT0 = new byte[]{-1, -1, -33, -77, -1, 31};
   public static final byte[] GRPSPLIT1 = new byte[]{-1, -1, -5, -1, 1};
   public static final byte[] GRPSPLIT2 = new byte[]{1, 33, 0, 0};
}
