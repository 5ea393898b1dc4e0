/*
 * Returns the leaf constant of one fixed decision tree for a feature row. Both categorical splits
 * read data[31], first against GRPSPLIT0 with offset 23 and then, deeper, against GRPSPLIT1 with
 * offset 0. Numeric splits use features 5, 7, 39, 41 and 75.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

@SuppressWarnings("unused")
class H2oGradientBoostingMachinesModel_Tree_35_class_4 {
  static final double score0(double[] data) {
    // Membership in GRPSPLIT0 leads straight to 0.099918656. Otherwise a data[41] below 11 leads
    // to the GRPSPLIT1 test on the same data[31]. For example, a non-member with data[41]=12 and
    // data[39]=20 returns 0.07523909.
    double pred = ( !GenModel.bitSetContains(GRPSPLIT0, 23, (int) data[31]) ?
        (data[41] < 11.0f ?
            ( !GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[31]) ?
                -0.095844194f
                 : (data[41] < 5.5f ?
                    ( data[5] < 15.202289581298828f ?
                        -0.09574841f
                         : -0.09568266f )
                     : 0.04685734f ))
             : (data[39] < 29.5f ?
                0.07523909f
                 : ( data[7] < 1.3917412757873535f ?
                    ( data[75] < 0.5f ?
                        -0.09574397f
                         : -0.09566667f )
                     : 0.05889695f ))
         )
         : 0.099918656f );
    return pred;
  }
/**
 * Read at the root with offset 23, so the bitset's first bit corresponds to a truncated data[31]
 * of 23.
 */
public static final byte[] GRPSPLIT0 = new byte[] { -123,0,0,0,0,0,13, };
/**
 * Read with offset 0, only on rows that are not in GRPSPLIT0 and have data[41] below 11.
 */
public static final byte[] GRPSPLIT1 = new byte[] { -1,-33,-81,-21,-81,-9,-3,126,-17,-1,7, };
}
