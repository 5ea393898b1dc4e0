/*
 * Walks a fixed decision tree over features 5, 6, 8, 10, 11 and 37 and returns the leaf constant.
 * There are no categorical bitsets.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

@SuppressWarnings("unused")
class H2oGradientBoostingMachinesModel_Tree_36_class_12 {
  static final double score0(double[] data) {
    // data[8] of 35.5 or more, or NaN, gives -0.06347651. With data[8]=10 and data[11]=40 the
    // result is the only positive leaf, 0.09607245.
    double pred = (data[8] < 35.5f ?
        (data[11] < 33.0f ?
            (data[5] < 31.98541259765625f ?
                (data[10] != 2.0f ?
                    (data[6] != 9.0f ?
                        -0.095697656f
                         : -0.09573192f )
                     : (data[37] < 915.5f ?
                        -0.09568462f
                         : -0.0957306f ))
                 : -0.095995486f )
             : 0.09607245f )
         : -0.06347651f )
         ;
    return pred;
  }
}
