/*
 * Returns the leaf constant of one fixed decision tree for a feature row. Numeric splits read
 * features 5, 6, 37, 42 and 43. GRPSPLIT0 tests data[31] with offset 1, GRPSPLIT1 tests data[47]
 * with offset 6, and GRPSPLIT2 tests data[47] with offset 0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

@SuppressWarnings("unused")
class H2oGradientBoostingMachinesModel_Tree_36_class_16 {
  static final double score0(double[] data) {
    // A data[6] exactly equal to 3 returns 0.095858224. Otherwise, data[5] below 4.5566 with
    // data[43] at least 88.337 gives 0.09691445. A larger data[5] with data[42] of 98.897 or more
    // gives -0.096200444.
    double pred = (data[6] != 3.0f ?
        (data[5] < 4.556636333465576f ?
            (data[43] < 88.33705139160156f ?
                ( !GenModel.bitSetContains(GRPSPLIT0, 1, (int) data[31]) ?
                    -0.09567319f
                     : 0.06153747f )
                 : 0.09691445f )
             : (data[42] < 98.89666748046875f ?
                ( !GenModel.bitSetContains(GRPSPLIT1, 6, (int) data[47]) ?
                    ( !GenModel.bitSetContains(GRPSPLIT2, 0, (int) data[47]) ?
                        -0.09774525f
                         : -0.09570338f )
                     : (data[37] < 937.5f ?
                        0.08877351f
                         : -0.0956636f ))
                 : -0.096200444f )
         )
         : 0.095858224f );
    return pred;
  }
public static final byte[] GRPSPLIT0 = new byte[] { -1,-17,-33,-3,-41,-13,127,-65,-9,-33,1, };
/**
 * Tested with offset 6, so truncated data[47] values below 6 lie outside this bitset's range.
 */
public static final byte[] GRPSPLIT1 = new byte[] { 35,33,26,8, };
public static final byte[] GRPSPLIT2 = new byte[] { -1,-1,-3,-1,-1,7, };
}
