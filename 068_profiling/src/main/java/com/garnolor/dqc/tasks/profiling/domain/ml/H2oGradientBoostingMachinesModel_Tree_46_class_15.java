/*
 * Returns one fixed decision tree's leaf value for a feature row, using only threshold and
 * equality tests on data with no bit-set lookups.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oGradientBoostingMachinesModel_Tree_46_class_15 {
   static final double score0(double[] data) {
      // Example: data[8] = 8.0 and data[39] = 3 give 0.096936926. A data[39] of 7 or more, or NaN,
      // gives -0.0075378995.
      double pred =
         data[8] != 8.0
            ? (data[10] != 2.0
               ? (data[7] < 1.9412592649459839F
                  ? (data[12] < 3.5F ? (data[71] < 0.5F ? -0.095689856F : -0.095829286F) : (data[22] < 0.0007416931330226362F ? -0.09568799F : -0.095765874F))
                  : (data[27] < 0.0703125074505806F
                     ? 0.08449328F
                     : (data[25] < 0.2187500298023224F ? -0.09566391F : -0.09572942F)))
               : -0.014490549F)
            : (data[39] < 7.0F ? 0.096936926F : -0.0075378995F);
      return pred;
   }
}
