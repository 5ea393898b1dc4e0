/*
 * Evaluates one fixed decision tree over a feature row and returns the constant at the leaf
 * reached. Six bitsets drive the categorical splits through GenModel.bitSetContains. GRPSPLIT0,
 * GRPSPLIT3, GRPSPLIT4 and GRPSPLIT5 all test data[47], GRPSPLIT1 tests data[31] with offset 1,
 * and GRPSPLIT2 tests data[35]. The numeric splits read features 2, 9, 12, 16, 37 and 75, and
 * nothing is stored between calls.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

@SuppressWarnings("unused")
class H2oGradientBoostingMachinesModel_Tree_35_class_5 {
  /**
   * Along one path the same truncated data[47] can be checked against up to three bitsets:
   * GRPSPLIT0, then GRPSPLIT4 and GRPSPLIT5, or GRPSPLIT3. Editing one array changes only the
   * paths that consult it.
   */
  static final double score0(double[] data) {
    // Membership of data[47] in GRPSPLIT0 returns 0.065009885 at once. Otherwise data[16] chooses
    // a subtree. With data[16]=0.01 the data[9] branch is used: data[9]=20 gives 0.09625998 and
    // data[9]=25 gives -0.09569753.
    double pred = ( !GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[47]) ?
        (data[16] < 0.0019531252328306437f ?
            (data[37] < 79.5f ?
                ( !GenModel.bitSetContains(GRPSPLIT1, 1, (int) data[31]) ?
                    ( data[75] < 0.5f ?
                        -0.09569082f
                         : -0.09565929f )
                     : ( !GenModel.bitSetContains(GRPSPLIT2, 0, (int) data[35]) ?
                        -0.09566092f
                         : -0.09565862f ))
                 : (data[2] < 111.5f ?
                    (data[12] < 2.5f ?
                        -0.09684167f
                         : -0.095690615f )
                     : ( !GenModel.bitSetContains(GRPSPLIT3, 0, (int) data[47]) ?
                        -0.09583905f
                         : -0.09578917f ))
             )
             : (data[9] < 17.5f ?
                ( !GenModel.bitSetContains(GRPSPLIT4, 0, (int) data[47]) ?
                    -0.09571748f
                     : ( !GenModel.bitSetContains(GRPSPLIT5, 0, (int) data[47]) ?
                        -0.095702715f
                         : -0.095679194f ))
                 : (data[9] < 22.5f ?
                    0.09625998f
                     : -0.09569753f ))
         )
         : 0.065009885f );
    return pred;
  }
public static final byte[] GRPSPLIT0 = new byte[] { 0,4,0,0, };
/**
 * Tested with offset 1, so a truncated data[31] of 0 falls below the bitset's first bit.
 */
public static final byte[] GRPSPLIT1 = new byte[] { -1,-1,-9,-10,-1,-1,-2,-1,-1,-3,3, };
/**
 * The only bitset here that reads data[35] rather than data[47] or data[31].
 */
public static final byte[] GRPSPLIT2 = new byte[] { -1,-101,-97,45,-105,-34,125,-60,-3, };
public static final byte[] GRPSPLIT3 = new byte[] { -1,119,-2,126,-1,7, };
public static final byte[] GRPSPLIT4 = new byte[] { -3,-105,15,0, };
public static final byte[] GRPSPLIT5 = new byte[] { -3,87,0,0, };
}
