/*
 * Walks a fixed decision tree that splits data[39] at five thresholds, then on data[4] and
 * data[7], and returns the leaf constant. GRPSPLIT0 tests data[31] with offset 0 only for data[39]
 * below 4.5.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

@SuppressWarnings("unused")
class H2oGradientBoostingMachinesModel_Tree_36_class_15 {
  static final double score0(double[] data) {
    // Traced values of data[39]: 5 gives 0.105535336, 7 gives -0.102891155, 10 gives 0.113018565
    // and 15 gives -0.1043646. At 17.5 or more, a data[7] of 1.558 or more gives 0.09172072.
    double pred = (data[39] < 11.5f ?
        (data[39] < 8.5f ?
            (data[39] < 6.5f ?
                (data[39] < 4.5f ?
                    ( !GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[31]) ?
                        -0.095673494f
                         : -0.019856373f )
                     : 0.105535336f )
                 : -0.102891155f )
             : 0.113018565f )
         : (data[39] < 17.5f ?
            -0.1043646f
             : (data[7] < 1.558366060256958f ?
                (data[4] < 429.5f ?
                    -0.09631568f
                     : (data[7] < 1.10098135471344f ?
                        -0.09570186f
                         : -0.09585151f ))
                 : 0.09172072f ))
         );
    return pred;
  }
public static final byte[] GRPSPLIT0 = new byte[] { -3,-17,103,-2,63,-35,-1,-21,-37,-4,3, };
}
