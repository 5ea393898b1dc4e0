/*
 * Returns 1.0 whenever data[63] >= 0.5 or is NaN. Otherwise the row needs data[6] >= 15 and
 * data[23] < 0.0098 before it splits on data[16] into a data[30]/data[25]/data[10] test or a
 * data[11] test.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_68_class_5 {
   static final double score0(double[] data) {
      double pred = 0.0F;
      // Example: data[63]=0, data[6]=20, data[23]=0, data[16]=0.5 and data[11]=13 gives 1.0. Under
      // data[11] < 15.5, only a value of exactly 13.0 reaches that 1.0 leaf.
      pred = data[63] < 0.5
         ? (
            data[6] < 15.0
               ? 0.0F
               : (
                  data[23] < 0.009765625931322575
                     ? (
                        data[16] < 0.007812500931322575
                           ? (
                              data[30] < 0.8125001192092896
                                 ? 0.0F
                                 : (data[25] < 0.5000000596046448 ? (data[10] < 2.5 ? 1.0F : 0.0F) : 0.0F)
                           )
                           : (data[11] < 15.5 ? (data[11] != 13.0 ? 0.0F : 1.0F) : 0.0F)
                     )
                     : 0.0F
               )
         )
         : 1.0F;
      return pred;
   }
}
