/*
 * Returns the leaf constant of one fixed decision tree for a feature row. GRPSPLIT0 tests
 * data[47]. GRPSPLIT1, GRPSPLIT2 and GRPSPLIT3 all test data[31], with offsets 1, 1 and 0, on
 * different paths. Numeric splits read features 5, 12, 16, 25, 30 and 43.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

@SuppressWarnings("unused")
class H2oGradientBoostingMachinesModel_Tree_36_class_13 {
  static final double score0(double[] data) {
    // The only positive leaf, 0.092085265, needs data[16] of at least about 0.0493 and data[30]
    // below about 0.7725. For example, data[16]=0.1, data[30]=0.9 and data[12]=5 give -0.09565702.
    double pred = (data[16] < 0.0493164137005806f ?
        ( !GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[47]) ?
            ( !GenModel.bitSetContains(GRPSPLIT1, 1, (int) data[31]) ?
                (data[5] < 16.755889892578125f ?
                    (data[25] < 0.5000000596046448f ?
                        -0.095714115f
                         : -0.09566067f )
                     : -0.09580396f )
                 : -0.09566032f )
             : (data[43] < 99.91229248046875f ?
                ( !GenModel.bitSetContains(GRPSPLIT2, 1, (int) data[31]) ?
                    ( data[5] < 15.226545333862305f ?
                        -0.095716484f
                         : -0.09567376f )
                     : ( !GenModel.bitSetContains(GRPSPLIT3, 0, (int) data[31]) ?
                        -0.09565751f
                         : -0.09565506f ))
                 : -0.09572472f )
         )
         : (data[30] < 0.7724610567092896f ?
            0.092085265f
             : (data[12] < 4.5f ?
                -0.09568416f
                 : -0.09565702f ))
         );
    return pred;
  }
public static final byte[] GRPSPLIT0 = new byte[] { -1,39,-73,-2,-1,27, };
public static final byte[] GRPSPLIT1 = new byte[] { -1,-1,-1,-9,-1,-1,-2,-1,-1,-1,3, };
public static final byte[] GRPSPLIT2 = new byte[] { -1,-25,-25,-1,-2,-1,-1,-1,-1,-1,3, };
/**
 * Reached only when data[47] is in GRPSPLIT0 and data[31] is in GRPSPLIT2. It then picks between
 * -0.09565751 and -0.09565506.
 */
public static final byte[] GRPSPLIT3 = new byte[] { 63,-4,-65,50,-125,-91,-1,124,-17,31,2, };
}
