/*
 * Maps a feature row to the constant at the leaf of one fixed decision tree. The root tests
 * data[32] against GRPSPLIT0 with offset 22, and that single test fixes the sign of the result.
 * Left-side leaves are all near -0.0957 and the two right-side leaves are near +0.0958. The other
 * bitsets test data[31], data[47] and data[48] with offsets 0 to 2, and numeric splits read
 * features 1, 5, 8, 10, 37 and 75.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

@SuppressWarnings("unused")
class H2oGradientBoostingMachinesModel_Tree_35_class_8 {
  static final double score0(double[] data) {
    // Example for a row not in GRPSPLIT0: data[5]=20 and data[1]=6000 end at -0.09571654. If
    // data[1] were 4000 instead, the GRPSPLIT5 test on data[47] would decide between the two
    // data[10] leaves and the GRPSPLIT6 leaves.
    double pred = ( !GenModel.bitSetContains(GRPSPLIT0, 22, (int) data[32]) ?
        (data[5] < 15.226545333862305f ?
            (data[37] < 79.5f ?
                ( !GenModel.bitSetContains(GRPSPLIT1, 1, (int) data[31]) ?
                    ( data[75] < 0.5f ?
                        -0.095687516f
                         : -0.09565939f )
                     : ( !GenModel.bitSetContains(GRPSPLIT2, 0, (int) data[31]) ?
                        -0.095660575f
                         : -0.09565664f ))
                 : ( !GenModel.bitSetContains(GRPSPLIT3, 1, (int) data[47]) ?
                    (data[8] < 8.5f ?
                        -0.095734656f
                         : -0.09578768f )
                     : ( !GenModel.bitSetContains(GRPSPLIT4, 0, (int) data[48]) ?
                        -0.095712356f
                         : -0.09568202f ))
             )
             : (data[1] < 4983.5f ?
                ( !GenModel.bitSetContains(GRPSPLIT5, 2, (int) data[47]) ?
                    (data[10] != 1.0f ?
                        -0.09568086f
                         : -0.09566774f )
                     : ( !GenModel.bitSetContains(GRPSPLIT6, 0, (int) data[48]) ?
                        -0.095680535f
                         : -0.095657684f ))
                 : -0.09571654f )
         )
         : ( !GenModel.bitSetContains(GRPSPLIT7, 26, (int) data[31]) ?
            0.09581391f
             : 0.09584766f ))
         ;
    return pred;
  }
/**
 * Root bitset, tested with offset 22 against the truncated data[32]. A set bit selects the
 * positive side of the tree.
 */
public static final byte[] GRPSPLIT0 = new byte[] { 3,0,5,0,0,0,0,126, };
/**
 * Tested with offset 1 against data[31]. GRPSPLIT2 tests the same feature one level deeper with
 * offset 0.
 */
public static final byte[] GRPSPLIT1 = new byte[] { -3,-1,-9,-2,-1,-1,-2,-1,-1,-2,1, };
public static final byte[] GRPSPLIT2 = new byte[] { 53,-4,-75,-34,15,-68,-97,94,-113,-5,2, };
public static final byte[] GRPSPLIT3 = new byte[] { -65,-5,123,127,-1,15, };
public static final byte[] GRPSPLIT4 = new byte[] { -1,-21,-66,63, };
public static final byte[] GRPSPLIT5 = new byte[] { 127,-49,-33,-33,-17, };
public static final byte[] GRPSPLIT6 = new byte[] { -17,-38,-65,-33,1, };
/**
 * Tested with offset 26 against data[31]. It only chooses between the two positive leaves,
 * 0.09581391 and 0.09584766.
 */
public static final byte[] GRPSPLIT7 = new byte[] { 1,0,6,0,0,0,8, };
}
