/*
 * Returns 0.0 for every row with data[5] >= 8.1133 or NaN. Below that cut, data[5] < 6.6684
 * selects a subtree on data[37], data[80], data[8] and data[82], and higher values use data[41],
 * data[83], data[0] and data[9].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_68_class_18 {
   static final double score0(double[] data) {
      double pred = 0.0F;
      // Example: data[5]=7, data[41]=3, data[83]=0, data[0]=1000 and data[9]=10 reaches the
      // data[9] < 16.5 leaf and returns 1.0.
      pred = data[5] < 8.113272666931152
         ? (
            data[5] < 6.668389320373535
               ? (
                  data[37] < 274.5
                     ? (data[12] < 1.5 ? 0.0F : 1.0F)
                     : (
                        data[80] < 0.5
                           ? (data[8] < 3.5 ? 0.0F : (data[82] < 0.5 ? 0.0F : 1.0F))
                           : 1.0F
                     )
               )
               : (
                  data[41] < 5.0
                     ? (
                        data[83] < 0.5
                           ? (data[0] < 131298.5 ? (data[9] < 16.5 ? 1.0F : 0.0F) : 0.0F)
                           : 1.0F
                     )
                     : 0.0F
               )
         )
         : 0.0F;
      return pred;
   }
}
