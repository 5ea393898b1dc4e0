/*
 * Returns 0.0 for data[5] < 17.8940. The band [17.8940, 19.6393) is decided by data[50] and
 * data[20]. Higher data[5] splits on data[7] and then uses data[20], data[95], data[6], data[9],
 * data[96] and data[2].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_68_class_3 {
   static final double score0(double[] data) {
      double pred = 0.0F;
      // Example: data[5]=25, data[7]=2, data[6]=20 and data[9]=50 gives 0.0, because of the exact
      // test against 50.0, while data[9]=60 gives 1.0. Any data[9] below 44.5 gives 0.0.
      pred = data[5] < 17.894023895263672
         ? 0.0F
         : (
            data[5] < 19.639345169067383
               ? (data[50] < 0.5 ? (data[20] < 0.0664062574505806 ? 0.0F : 1.0F) : 0.0F)
               : (
                  data[7] < 1.7116479873657227
                     ? (
                        data[20] < 0.0781250074505806
                           ? 0.0F
                           : (data[95] < 0.5 ? 0.0F : 1.0F)
                     )
                     : (
                        data[6] < 29.5
                           ? (data[9] < 44.5 ? 0.0F : (data[9] != 50.0 ? 1.0F : 0.0F))
                           : (
                              data[96] < 0.5
                                 ? (data[2] < 446.5 ? (data[9] < 91.5 ? 1.0F : 0.0F) : 0.0F)
                                 : 1.0F
                           )
                     )
               )
         );
      return pred;
   }
}
