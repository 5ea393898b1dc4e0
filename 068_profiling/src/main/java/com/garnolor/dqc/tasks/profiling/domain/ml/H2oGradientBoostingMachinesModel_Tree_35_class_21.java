/*
 * Maps one row of numeric features to a single double by walking a fixed binary decision tree,
 * written as nested conditional expressions, down to a constant leaf. score0 reads features 1, 9,
 * 29, 34, 39, 40, 41, 71 and 75, and for one split it tests data[34] against the GRPSPLIT0 bitset
 * through GenModel.bitSetContains. It keeps no state between calls.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

@SuppressWarnings("unused")
class H2oGradientBoostingMachinesModel_Tree_35_class_21 {
  /**
   * Only the indexes on the path taken are read, so a short array throws
   * ArrayIndexOutOfBoundsException only when the path reaches a missing index; a null array throws
   * NullPointerException.
   */
  static final double score0(double[] data) {
    // Worked paths: data[39]=35 passes the 40.5 test, fails the 33.5 test and returns -0.09933044.
    // data[39]=50 with data[9]=5 returns -0.10388651. A NaN in data[39] makes every < test false,
    // so it follows the data[9] branch.
    double pred = (data[39] < 40.5f ?
        (data[39] < 33.5f ?
            (data[41] != 2.0f ? ( !GenModel.bitSetContains(GRPSPLIT0, 2, (int) data[34]) ?
                (data[71] < 0.5f ? -0.095740795f : -0.09613354f )
                 : 0.09159725f )
                 : 0.07688903f )
             : -0.09933044f )
         : (data[9] < 9.5f ?
            -0.10388651f
             : (data[1] < 271.5f ?
                (data[40] < 2.5f ?
                    0.0126327155f
                     : ( data[75] < 0.5f ?
                        0.09775742f
                         : 0.09599689f ))
                 : ( data[29] < 0.9335938692092896f ?
                    0.080874674f
                     : -0.106933214f ))
         ));
    return pred;
  }
/**
 * Tested with offset 2 against the truncated value of data[34]; a set bit sends the row to the
 * leaf 0.09159725.
 */
public static final byte[] GRPSPLIT0 = new byte[] { -103,29,57,75,-45,16,-23,-97,109,53, };
}
