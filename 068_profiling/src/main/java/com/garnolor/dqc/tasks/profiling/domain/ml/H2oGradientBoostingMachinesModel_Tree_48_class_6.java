/*
 * Picks a leaf value for a feature row with numeric tests only, including a double test on
 * data[21] that divides its range into three bands.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oGradientBoostingMachinesModel_Tree_48_class_6 {
   static final double score0(double[] data) {
      double pred;
      // data[21] forms three bands: 0.886 or more (or NaN) is negative, below 0.332 enters a
      // subtree of near-equal negative leaves, and anything between goes to data[6]; for example,
      // data[21] = 0.5 with data[6] = 30 gives 0.0099.
      if (!(data[21] < 0.8857423067092896)) {
         pred = -0.095827065F;
      } else if (data[21] < 0.3321533799171448) {
         if (data[10] != 2.0) {
            if (data[43] < 99.88839721679688) {
               if (data[39] < 17.5) {
                  pred = -0.095663175F;
               } else {
                  pred = -0.095664695F;
               }
            } else {
               pred = -0.09566766F;
            }
         } else if (data[37] < 937.5) {
            pred = -0.0956594F;
         } else {
            pred = -0.095672816F;
         }
      } else if (data[6] < 25.0) {
         pred = 0.09599283F;
      } else {
         pred = 0.009886995F;
      }

      return pred;
   }
}
