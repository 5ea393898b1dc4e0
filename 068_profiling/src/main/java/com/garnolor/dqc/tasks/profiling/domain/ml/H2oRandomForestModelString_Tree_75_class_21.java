/*
 * Descends a fixed decision tree for one feature row and returns a leaf value of 0.0, about 1/3,
 * 0.5 or 1.0, in float precision. Once data[26] is below its cut, data[39] is tested twice. This
 * divides rows into below 41, 41 up to 56.5, and 56.5 or more; the last two groups also need
 * data[29] to clear its cut.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_75_class_21 {
   static final double score0(double[] data) {
      double pred;
      if (data[26] < 0.0634765699505806D) {
         if (data[39] < 41.0D) {
            if (data[73] < 0.5D) {
               pred = 0.0F;
            } else {
               // 0.33333334F widens to about 0.3333333433 as a double, slightly above one third.
               pred = 0.33333334F;
            }
         } else if (data[29] < 0.6679688692092896D) {
            pred = 0.0F;
         } else if (data[39] < 56.5D) {
            if (!GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[47])) {
               pred = 0.0F;
            } else if (data[30] < 6.741270772181451E-5D) {
               pred = 1.0F;
            } else {
               pred = 0.0F;
            }
         } else if (!GenModel.bitSetContains(GRPSPLIT1, 0, (int)data[47])) {
            if (data[37] < 159.5D) {
               if (data[12] < 4.0D) {
                  pred = 0.33333334F;
               } else {
                  pred = 0.0F;
               }
            } else {
               pred = 0.0F;
            }
         } else {
            pred = 0.5F;
         }
      } else {
         pred = 0.0F;
      }

      return pred;
   }

   public static final byte[] GRPSPLIT0 = {1, 0, 0, 0};
   public static final byte[] GRPSPLIT1 = {0, 0, 0, 1};
}
