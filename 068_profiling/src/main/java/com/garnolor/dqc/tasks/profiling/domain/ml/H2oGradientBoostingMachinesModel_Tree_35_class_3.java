/*
 * Scores a feature row with one fixed decision tree and returns the leaf constant it reaches. It
 * tests features 10, 21, 22, 25, 29, 37, 47 and 95, and matches data[47] against the GRPSPLIT0
 * bitset via GenModel.bitSetContains.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

@SuppressWarnings("unused")
class H2oGradientBoostingMachinesModel_Tree_35_class_3 {
  static final double score0(double[] data) {
    // A data[95] of 0.5 or more, or NaN, returns 0.0967573 without reading any other feature. For
    // example, data[95]=0, data[10]=2 and data[37]=100 give 0.077788964.
    double pred = (data[95] < 0.5f ?
        (data[10] < 1.5f ?
            (data[21] < 0.7148438692092896f ?
                (data[22] < 0.0017306172521784902f ?
                    (data[25] < 0.2187500298023224f ?
                        -0.09571827f
                         : 0.037558135f )
                     : -0.096086115f )
                 : -0.096758604f )
             : (data[37] < 352.5f ?
                0.077788964f
                 : ( !GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[47]) ?
                    -0.096529275f
                     : (data[29] < 0.6015625596046448f ?
                        -0.095676236f
                         : -0.09573192f ))
         ))
         : 0.0967573f );
    return pred;
  }
/**
 * Tested with offset 0 against (int) data[47]. Java's cast truncates toward zero and turns NaN
 * into 0, so fractional or missing values are tested as those integers.
 */
public static final byte[] GRPSPLIT0 = new byte[] { -2,-1,-2,-1, };
}
