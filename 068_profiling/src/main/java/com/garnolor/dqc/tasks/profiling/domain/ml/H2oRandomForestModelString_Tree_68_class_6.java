/*
 * Returns 1.0 whenever data[66] >= 0.5 or is NaN. Otherwise rows with data[6] < 21 get 0.0, and
 * data[1] at 4983.5 chooses between data[21]/data[7] tests and a data[27] test that can give 0.5.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_68_class_6 {
   static final double score0(double[] data) {
      double pred = 0.0F;
      pred = data[66] < 0.5
         ? (
            data[6] < 21.0
               ? 0.0F
               : (
                  data[1] < 4983.5
                     ? (data[21] < 0.7187501192092896 ? 0.0F : (data[7] < 2.0180504322052 ? 1.0F : 0.0F))
                     : (data[27] < 0.8437501192092896 ? 0.0F : 0.5F)
               )
         )
         : 1.0F;
      return pred;
   }
}
