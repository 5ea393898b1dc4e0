/*
 * Scores one row through a fixed decision tree and returns 0.0, 1.0 or about 0.2222. data[27]
 * picks which category test applies. Below its cut, data[48] is checked against GRPSPLIT0 and
 * data[37] decides; otherwise data[47] is checked against GRPSPLIT1 and data[6] decides.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_75_class_6 {
   static final double score0(double[] data) {
      double pred;
      if (data[26] < 0.0634765699505806D) {
         if (data[11] < 11.0D) {
            pred = 0.0F;
         } else if (data[27] < 0.9589844942092896D) {
            if (!GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[48])) {
               pred = 0.0F;
            } else if (data[37] < 55.5D) {
               pred = 0.0F;
            } else {
               pred = 1.0F;
            }
         } else if (!GenModel.bitSetContains(GRPSPLIT1, 0, (int)data[47])) {
            pred = 0.0F;
         } else if (data[6] < 17.5D) {
            pred = 0.0F;
         } else {
            // This is the only fractional leaf; 0.22222222F widens to a double near 0.2222222239.
            pred = 0.22222222F;
         }
      } else {
         pred = 0.0F;
      }

      return pred;
   }

   public static final byte[] GRPSPLIT0 = {1, 0, 0, 0, 1};
   public static final byte[] GRPSPLIT1 = {1, 0, 0, 0};
}
