/*
 * Walks a fixed decision tree over features 5, 9, 10, 21, 37 and 43 and returns the leaf constant.
 * The tree has no categorical splits and no stored state.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

@SuppressWarnings("unused")
class H2oGradientBoostingMachinesModel_Tree_35_class_6 {
  static final double score0(double[] data) {
    // A data[21] of about 0.886 or more, or NaN, reaches the data[9] test: data[9]=30 gives
    // 0.09693107 and data[9]=50 gives 0.011516352. Every leaf on the data[21] < 0.886 side is
    // negative.
    double pred = (data[21] < 0.8857423067092896f ?
        (data[21] < 0.3321533799171448f ?
            (data[10] != 2.0f ?
                (data[43] < 99.88839721679688f ?
                    ( data[5] < 15.226545333862305f ?
                        -0.095718674f
                         : -0.09567165f )
                     : -0.095739685f )
                 : (data[37] < 937.5f ?
                    -0.09568921f
                     : -0.095745236f ))
             : -0.095905736f )
         : (data[9] < 44.5f ?
            0.09693107f
             : 0.011516352f ))
         ;
    return pred;
  }
}
