/*
 * Walks a small fixed decision tree over features 6, 10, 24, 29, 37, 39 and 55 and returns the
 * constant at the leaf it reaches, using no bitsets and no stored state.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

@SuppressWarnings("unused")
class H2oGradientBoostingMachinesModel_Tree_35_class_22 {
  static final double score0(double[] data) {
    // Any data[24] at or above about 0.744, or NaN, yields the only positive leaf, 0.09648017. For
    // example, data[24]=0.5, data[10]=2 and data[37]=1000 end at -0.09574037.
    double pred = (data[24] < 0.7441407442092896f ?
        (data[10] != 2.0f ?
            (data[6] != 9.0f ? ( data[39] < 9.5f ?
                (data[55] < 0.5f ?
                    -0.09569431f
                     : -0.09571499f )
                 : (data[29] < 0.0859375149011612f ?
                    -0.095676206f
                     : -0.09571839f ))
                 : -0.09574698f )
             : (data[37] < 915.5f ?
                -0.09568855f
                 : -0.09574037f ))
         : 0.09648017f );
    return pred;
  }
}
